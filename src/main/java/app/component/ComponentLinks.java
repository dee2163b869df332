/*
 * Preset ExtraData requests, each fixing a component string, an optional action string and any
 * bundle extras that request needs. HomeLauncher shows the same ExtraData type being handed to
 * ComponentRunner to run. Callers construct the subclass they need instead of repeating the
 * literal keys and flags.
 */
package app.component;

import com.prinetra.app.common_util.helper.ExtraData;
import com.prinetra.app.library_im.bean.IMUserInfo;
import com.prinetra.kindergarten.common_work.constants.WorkConstants;

import org.jetbrains.annotations.NotNull;

public final class ComponentLinks {

    /**
     * The single and multi contact requests share the component string and differ only in their
     * action string and the MULTI_MODE flag, which is false here.
     */
    public static final class ContactSingleMode extends ExtraData {
        public ContactSingleMode() {
            super("COMPONENT_CONTACT", "COMPONENT_CONTACT_ACTION_SINGLE");
            getBundle().putBoolean("MULTI_MODE", false);
        }
    }

    public static final class ContactMultiMode extends ExtraData {
        public ContactMultiMode() {
            super("COMPONENT_CONTACT", "COMPONENT_CONTACT_ACTION_MULTI");
            getBundle().putBoolean("MULTI_MODE", true);
        }
    }

    public static final class OldCourseAction extends ExtraData {
        public OldCourseAction() {
            super("COMPONENT_CC", "COMPONENT_CC_ACTION_OLD_COURSE");
        }
    }

    public static final class OldCookbookAction extends ExtraData {
        public OldCookbookAction() {
            super("COMPONENT_CC", "COMPONENT_CC_ACTION_OLD_COOKBOOK");
        }
    }

    /**
     * The action is null here; the two CC type requests are told apart only by the int 1 or 2
     * stored under the WorkConstants TYPE key.
     */
    public static final class ComponentCcTypeOne extends ExtraData {
        public ComponentCcTypeOne() {
            super("COMPONENT_CC", null);
            getBundle().putInt(WorkConstants.Companion.getTYPE(), 1);
        }
    }

    public static final class ComponentCcTypeTwo extends ExtraData {
        public ComponentCcTypeTwo() {
            super("COMPONENT_CC", null);
            getBundle().putInt(WorkConstants.Companion.getTYPE(), 2);
        }
    }

    /**
     * putSerializable only accepts a Serializable, so IMUserInfo has to implement it for toUser to
     * be stored in the bundle.
     */
    public static final class MessageTalking extends ExtraData {
        public MessageTalking(boolean isGroup, @NotNull IMUserInfo toUser) {
            super("COMPONENT_MESSAGE", "COMPONENT_MESSAGE_TALKING");
            getBundle().putBoolean("isGroup", isGroup);
            getBundle().putSerializable("toUser", toUser);
        }
    }
}

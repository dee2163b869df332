package com.prinetra.kindergarten.common_work.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SPUtils;
import com.prinetra.kindergarten2.R;
import com.prinetra.kindergarten.common_work.application.BaseApplication;
import com.prinetra.kindergarten.common_work.binding.CommonItemDomainBinding;
import com.prinetra.kindergarten.common_work.binding.CommonModifyDomainBinding;
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog;
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener;
import com.lxj.xpopup.core.CenterPopupView;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.adapter.AdapterBean;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.adapter.DataBindingAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Popup that lets the user pick or type a server domain kept in the TEST_DOMAIN preferences.
 * getCurrDomains returns the stored CURR_DOMAINS value only when test domains are enabled,
 * otherwise the given host. onCreate fills the input with the stored domain and lists every saved
 * DOMAINS entry for quick selection. Confirming saves the input, adds it to the saved set, then
 * closes all activities and ends the process so the new domain is read on the next start.
 */
public class DialogModifyDomain extends CenterPopupView {

    public static final String TEST_DOMAIN = "TEST_DOMAIN";
    public static final String DOMAINS = "DOMAINS";
    public static final String CURR_DOMAINS = "CURR_DOMAINS";

    // Stores the default list of selectable domains when none is stored yet
    static {
        // Runs once when the class is first loaded in a process; domains added earlier through
        // the dialog are kept, and the defaults are only written when no list exists.
        if (!SPUtils.getInstance(TEST_DOMAIN).contains(DOMAINS)) {
            LinkedHashSet<String> domains = new LinkedHashSet<>();
            domains.add("https://app.domain.example");
            domains.add("http://203.0.113.10:52080");
            SPUtils.getInstance(TEST_DOMAIN).put(DOMAINS, domains);
        }
    }

    public static String getCurrDomains(boolean useTestDomain, String host) {
        if (useTestDomain) {
            // Falls back to host when no CURR_DOMAINS value is stored yet, so a fresh install with
            // the flag on still returns host unchanged.
            return SPUtils.getInstance(TEST_DOMAIN).getString(CURR_DOMAINS, host);
        }
        return host;
    }

    public DialogModifyDomain(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.common_modify_domain;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        CommonModifyDomainBinding domainBinding = DataBindingUtil.bind(getPopupImplView());
        Context context = domainBinding.getRoot().getContext();
        // Prefills with the last saved domain, or the literal placeholder when nothing is stored.
        domainBinding.inputText.setText(SPUtils.getInstance(TEST_DOMAIN).getString(CURR_DOMAINS, "???"));
        domainBinding.ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String domain = domainBinding.inputText.getText().toString();
                // Empty input is ignored: nothing is saved and no confirm dialog appears.
                if (!TextUtils.isEmpty(domain)) {
                    SPUtils.getInstance(TEST_DOMAIN).put(CURR_DOMAINS, domain);
                    // Reads the stored set into a new LinkedHashSet, adds the input and writes the
                    // set back; a domain already present is not added twice.
                    LinkedHashSet<String> domains = new LinkedHashSet<>(SPUtils.getInstance(TEST_DOMAIN)
                            .getStringSet(DOMAINS, new LinkedHashSet()));
                    domains.add(domain);
                    SPUtils.getInstance(TEST_DOMAIN).put(DOMAINS, domains);

                    // Both values are saved before this prompt appears, so the domain stays stored
                    // even though the process only ends on confirm.
                    new ConfirmDialog.Builder(v.getContext())
                            .setContent("将自动杀死app使得域名设置生效",
                                    R.color.colorPrimary)
                            .setOneText("确定", R.color.color_333333, new
                                    OnConfirmDialogListener() {
                                        @Override
                                        public void onClick() {
                                            // The popup and all activities are closed before
                                            // System.exit, so the next launch reads the new
                                            // CURR_DOMAINS from a fresh start.
                                            DialogModifyDomain.this.dismiss();
                                            BaseApplication.Companion.getInstance().removeAllActivity();
                                            System.exit(0);
                                        }
                                    }, true)
                            .build().show();
                }
            }
        });
        DataBindingAdapter adapter = new DataBindingAdapter();
        adapter.setResId(R.layout.common_item_domain);
        adapter.setHolderFactory(new DataBindingAdapter.HolderFactory() {
            @Override
            public DataBindingAdapter.ItemHolder createInstance() {
                return new DataBindingAdapter.ItemHolder() {
                    private CommonItemDomainBinding binding;

                    @Override
                    public void handle(List<AdapterBean> beans, AdapterBean bean, int position) {
                        super.handle(beans, bean, position);
                        // Each bean wraps one domain string from the list passed to setBeans
                        // below.
                        String domain = bean.getData().toString();
                        binding.setDomain(domain);
                        binding.getRoot().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a row only copies its domain into the input; nothing is
                                // saved until the ensure button is pressed.
                                domainBinding.inputText.setText(domain);
                            }
                        });
                    }

                    @Override
                    public void init(ViewDataBinding itemBinding) {
                        // Stores the item binding so handle can fill it for whichever position
                        // this holder is bound to.
                        binding = (CommonItemDomainBinding) itemBinding;
                    }
                };
            }
        });
        domainBinding.dataList.setLayoutManager(new LinearLayoutManager(context));
        domainBinding.dataList.setAdapter(adapter);
        // Converts the stored set to a list for the adapter; an absent key yields an empty list
        // and no rows.
        List<String> domains = new ArrayList<>(SPUtils.getInstance(TEST_DOMAIN)
                .getStringSet(DOMAINS, new LinkedHashSet<String>()));
        adapter.setBeans(AdapterBean.wrapList(domains));
        adapter.notifyDataSetChanged();
    }
}

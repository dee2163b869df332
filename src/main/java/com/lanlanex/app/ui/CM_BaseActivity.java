/*
 * Base of the login and monitor screens: a plain Activity (no app-compat theme, so the screens
 * can drop the title bar); each screen handles the back key in its own onKeyDown.
 */
package com.lanlanex.app.ui;

import android.app.Activity;

public class CM_BaseActivity extends Activity
{
}

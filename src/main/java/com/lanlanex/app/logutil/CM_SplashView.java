/*
 * Inflates the splash layout once in the constructor, with no parent, and returns that same tree
 * from getSplashView. getSplashView first looks up the logo and text image views into fields.
 * Callers display the returned tree, not this View.
 */
package com.lanlanex.app.logutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanlanex.R;

public class CM_SplashView extends View{

	private Context context;
	private View splashView;
	private ImageView logoView;
	private ImageView imageTextView;

	public CM_SplashView(Context context) {
		super(context);
		this.context = context;
		splashView = LayoutInflater.from(context).inflate(R.layout.splash, null);
	}

	public View getSplashView() {
		logoView = (ImageView) splashView.findViewById(R.id.logo);
		imageTextView = (ImageView) splashView.findViewById(R.id.image_txt);
		return splashView;
	}

}

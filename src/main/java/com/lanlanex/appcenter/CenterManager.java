/*
 * Singleton that lazily creates one ClientSession and calls connect(1, 2) on it during
 * construction. getInstance keeps the first context it receives and ignores later ones.
 */
package com.lanlanex.appcenter;

import android.content.Context;

import client.session.ClientSession;

public class CenterManager {
	
	private static CenterManager instance;
	private ClientSession configHolder = null;
	private Context context;
	
	public CenterManager(Context context){
		this.context = context;
		getConfig().connect(1, 2);
	}
	
	public static CenterManager getInstance(Context context){
		if(null == instance){
			instance = new CenterManager(context);
		}
		return instance;
	}
	
	public CurrentUser getCurrentUser(){
		return new CurrentUser(getConfig());
	}

	public ClientSession getConfig(){
		if(null == configHolder){
			configHolder = new ClientSession();
		}
		return configHolder;
	}

}

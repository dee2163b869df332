/*
 * Runs a two-way voice-talk session: it sets send and receive codec parameters, opens the
 * AudioEngine, records and plays audio, and switches Android audio routing. A session starts
 * through startHostSession, which applies the scene number from host.startVoiceTalk, or start3,
 * which parses the text from host.startVoiceTalkV2. Both end in startEngine, which saves and
 * changes the AudioManager mode, starts recording with dispatchAudio as data callback, then starts
 * playback. Recorded frames pass through dispatchAudio to host.inputVoiceTalkData, gated by
 * gateState, which setDelayedMute and setRoutingEnabled change. stop releases the engine, ends the
 * host session and restores the saved route.
 */
package com.ez.stream;

import android.media.AudioManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class VoiceTalkEngine implements com.mediaplayer.audio.AudioCallback.OnErrorListener{
	/**
	 * Shape parsed by applyConfig; a zero in any of the four code fields, or codecType -1, makes
	 * applyConfig return 40000.
	 */
	public static class ConfigParams  {
		public int errorCode;
		public int codecType;
//		每秒采样率
		public int sampleRateCode;
//		声道
		public int channelCode;
		public int bitrateCode;
		public int mode;
	}
	/**
	 * sendConfig is applied as engine parameter type 1 before recording and recvConfig as type 2
	 * before playback; both start as codec 2, 8000 Hz, mono, 16000 bit/s until a scene or config
	 * overwrites them.
	 */
	com.mediaplayer.audio.AudioCodecParam sendConfig=null,recvConfig=null;
	com.mediaplayer.audio.AudioEngine engine=null;
	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.ENGLISH);	
	AudioManager audioManager=null;
	/**
	 * Set only by startEngine after both record and playback have started, and cleared by stop;
	 * dispatchAudio and feedAudio drop data while it is false.
	 */
	volatile boolean running=false;
	
	
	/**
	 * Holds STATE_ON, STATE_DELAYED or STATE_OFF; previousState holds the last state seen by
	 * dispatchAudio so a change is flagged to the host once.
	 */
	volatile int gateState=STATE_OFF;
	volatile int previousState=0;
	
	boolean outputEnabled=true;
	/**
	 * When true, startEngine takes over the AudioManager mode and every frame forces the gate to
	 * STATE_ON; when false, the engine runs half duplex and setDelayedMute drives the gate.
	 */
	boolean routingEnabled=true;
	boolean forceSpeaker=true;
	/**
	 * True only for start3 sessions, whose frames reach the host unfiltered with channelMode as
	 * the third argument.
	 */
	boolean deferred=false;
	boolean suppressEnabled=true;
	int channelMode=1;
	
	
	VoiceTalk host;
	public VoiceTalkEngine(AudioManager audioManager,VoiceTalk host,boolean routingEnabled,base.common.event.interfaces.VoiceTalkCallback callback){
		this(audioManager,host,routingEnabled,callback,true);
	}
	public VoiceTalkEngine(AudioManager audioManager,VoiceTalk host,boolean routingEnabled,base.common.event.interfaces.VoiceTalkCallback callback,boolean forceSpeaker){
		this.host=host;
		this.audioManager=audioManager;
		
		sendConfig= new com.mediaplayer.audio.AudioCodecParam();
		sendConfig.codecType=2;
		sendConfig.bitWidth=2;
		sendConfig.sampleRate=8000;
		sendConfig.channels=1;
		sendConfig.bitRate=16000;
		sendConfig.volume=2 * 50;
		
		recvConfig= new com.mediaplayer.audio.AudioCodecParam();
		recvConfig.codecType=2;
		recvConfig.bitWidth=2;
		recvConfig.sampleRate=8000;
		recvConfig.channels=1;
		recvConfig.bitRate=16000;
		recvConfig.volume=2 * 50;
		
		// Created once; releaseEngine closes it and each startEngine reopens this same instance
		// with open().
		engine = new com.mediaplayer.audio.AudioEngine(3);
		String sVersion = "AudioEngine version " + engine.getVersion();
		this.routingEnabled=routingEnabled;
		this.forceSpeaker=forceSpeaker;
	}
	/**
	 * Stops both directions before closing; called on every startEngine failure path and by stop
	 * and setRoutingEnabled.
	 */
	private void releaseEngine(){
		if (engine!=null) {
			engine.stopRecord();
			engine.stopPlay();
			engine.close();	
		}
	}
	/**
	 * Returns 0 after copying the mapped values into both configs, otherwise an error code; for
	 * example codecType 2, sampleRateCode 1, bitrateCode 2, channelCode 1 give codec 1, 8000 Hz,
	 * 16000 bit/s, one channel.
	 */
	private int applyConfig(String param1){
		if(param1==null)
			return 40000;
		 ConfigParams configParams = JsonUtil.fromJson(param1,
				 ConfigParams.class);
		 // A nonzero errorCode from the host is returned unchanged, before any other field is
		 // checked.
		 if(configParams.errorCode!=0)
			 return configParams.errorCode;
		if (-1 == configParams.codecType)
            return 40000;
		if(configParams.sampleRateCode==0 || configParams.bitrateCode==0 || configParams.mode==0 || configParams.channelCode==0)
			return 40000;
		
		sendConfig.codecType=recvConfig.codecType=mapCodecType(configParams.codecType);
		sendConfig.sampleRate=recvConfig.sampleRate=mapSampleRate(configParams.sampleRateCode);
		sendConfig.bitRate=recvConfig.bitRate=mapBitrate(configParams.bitrateCode);
		sendConfig.channels=recvConfig.channels=mapChannels(configParams.channelCode);
		channelMode=configParams.mode;
		Logger.info(TAG, "param1 = " + param1);
		return 0;
	}
	/**
	 * Every code except 2 gives one channel.
	 */
	private int mapChannels(int channel){
		if(channel==1)
			return 1;
		if(channel==2)
			return 2;
		return 1;
	}
	/**
	 * Codes 1, 2, 3 give 8000, 16000, 32000 Hz; anything else gives 16000.
	 */
	private int mapSampleRate(int sampleRate) {
		int nSampleRate = 16000;
		switch (sampleRate) {
		case 1:
			nSampleRate = 8000;
			break;                 

		case 2:
			nSampleRate = 16000;
			break;
		case 3:
			nSampleRate = 32000;
			break;

		default:
			nSampleRate = 16000;
		     break;
		 }
		    return nSampleRate;
	}	 
	/**
	 * Codes 1 to 5 give 8000, 16000, 32000, 48000 and 64000 bit/s; 0 and unlisted codes keep
	 * 32000.
	 */
	private int mapBitrate(int bitrate)
	{
		int nBitrate = 32000;
	    switch (bitrate)
	        {
	     	case 0:
	     		break;
	         case 1:
	        	 nBitrate = 8000;
	             break;

	         case 2:
	        	 nBitrate = 16000;
	             break;
	         case 3:
	        	 nBitrate = 32000;
	             break;
	         case 4:
	        	 nBitrate = 48000;
	             break;
	         case 5:
	        	 nBitrate = 64000;
	             break;
	         default:
	        	 nBitrate = 32000;
	             break;    
	     }     
	     return nBitrate;
	}
	/**
	 * Same code-to-codec table as applySceneMode: 0 gives 3, 4 and 5 share 5, 19 to 21 share 9,
	 * and unlisted codes such as 1 give 2.
	 */
	private int mapCodecType(int codecType)
	{
		int  nCodec = 2;    
		switch (codecType)
		 {
		
			
			 case 2:
				 nCodec = 1;
	             break;

	         case 3:
	        	 nCodec = 7;
	             break;                    

	         case 4:
	         case 5:
	        	 nCodec = 5;
	             break;

	         case 6:
	        	 nCodec = 4;
	             break;

	         case 7:
	        	 nCodec = 6;
	             break;
	             
	         case 19:   
	         case 20:  
	         case 21:
	        	 nCodec = 9;
	        	 break;
	             
	         case 0:
	        	 nCodec = 3;
	             break;
	         default:
	        	 nCodec = 2;
	             break;    
	     }	    
	     return nCodec;
	    	
	}
	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;
	public static final int MODE_AUTO = 2;
	
	public static final String TAG = "VoiceTalk";
	
	public static final int STATE_ON=0x4100;
	public static final int STATE_DELAYED=0x4200;
	public static final int STATE_OFF=0x4201;
	
	public static final int SCENE_DEFAULT=0;
	public static final int SCENE_1=1;
	public static final int SCENE_2=2;
	public static final int SCENE_3=3;
	public static final int SCENE_4=4;
	public static final int SCENE_5=5;
	public static final int SCENE_6=6;
	public static final int SCENE_7=7;
	public static final int SCENE_19=19;
	public static final int SCENE_20=20;
	public static final int SCENE_21=21;
	public static final int SCENE_99=99;
	/**
	 * -2 marks that no mode has been saved yet, so restoreAudioRoute leaves the mode alone until
	 * startEngine has recorded it.
	 */
	int savedAudioMode=-2;
	private boolean savedSpeakerphone=true;
	/**
	 * Fixes codec, sample rate and bit rate for both directions from a scene number and leaves the
	 * channel count as it was; SCENE_21 gives codec 9, 48000 Hz, 16000 bit/s, and unknown scenes
	 * such as 99 fall to codec 2, 8000 Hz, 64000 bit/s.
	 */
	private void applySceneMode(int scene){
		
		switch (scene) {
		
		case SCENE_DEFAULT:
			recvConfig.codecType=sendConfig.codecType=3;
			recvConfig.sampleRate=sendConfig.sampleRate=16000;;
			recvConfig.bitRate=sendConfig.bitRate=16000;
		break;
		case SCENE_1:
			recvConfig.codecType=sendConfig.codecType=2;
			recvConfig.sampleRate=sendConfig.sampleRate=8000;;
			recvConfig.bitRate=sendConfig.bitRate=64000;
		break;
		case SCENE_2:
			recvConfig.codecType=sendConfig.codecType=1;
			recvConfig.sampleRate=sendConfig.sampleRate=8000;;
			recvConfig.bitRate=sendConfig.bitRate=64000;
		break;
		case SCENE_3:
			recvConfig.codecType=sendConfig.codecType=7;
			recvConfig.sampleRate=sendConfig.sampleRate=16000;;
			recvConfig.bitRate=sendConfig.bitRate=16000;
		break;
		case SCENE_4:
		case SCENE_5:
			recvConfig.codecType=sendConfig.codecType=5;
			recvConfig.sampleRate=sendConfig.sampleRate=16000;;
			recvConfig.bitRate=sendConfig.bitRate=64000;
		break;
		case SCENE_6:
			recvConfig.codecType=sendConfig.codecType=4;
			recvConfig.sampleRate=sendConfig.sampleRate=8000;;
			recvConfig.bitRate=sendConfig.bitRate=16000;
		break;
		case SCENE_7:
			recvConfig.codecType=sendConfig.codecType=6;
			recvConfig.sampleRate=sendConfig.sampleRate=16000;;
			recvConfig.bitRate=sendConfig.bitRate=32000;
		break;
		case SCENE_19:
			recvConfig.codecType=sendConfig.codecType=9;
			recvConfig.sampleRate=sendConfig.sampleRate=8000;;
			recvConfig.bitRate=sendConfig.bitRate=16000;
		break;
		case SCENE_20:
			recvConfig.codecType=sendConfig.codecType=9;
			recvConfig.sampleRate=sendConfig.sampleRate=16000;;
			recvConfig.bitRate=sendConfig.bitRate=16000;
			break;
		case SCENE_21:
			recvConfig.codecType=sendConfig.codecType=9;
			recvConfig.sampleRate=sendConfig.sampleRate=48000;;
			recvConfig.bitRate=sendConfig.bitRate=16000;
			break;
		default:
			recvConfig.codecType=sendConfig.codecType=2;
			recvConfig.sampleRate=sendConfig.sampleRate=8000;;
			recvConfig.bitRate=sendConfig.bitRate=64000;
		break;
		}
		// A positive host version changes only the receive codec to 0, so playback and recording
		// can then use different codecs.
		if(host.getVersion()>0)
			recvConfig.codecType=0;
	}
	/**
	 * Mode and speaker state come back only when they were saved; Bluetooth SCO is ended whenever
	 * it is on, whether or not this class started it.
	 */
	private void restoreAudioRoute(){
		if(savedAudioMode!=-2 && audioManager!=null){
			audioManager.setMode(savedAudioMode);
			if(forceSpeaker)
				audioManager.setSpeakerphoneOn(savedSpeakerphone);
		}
		if(audioManager!=null && audioManager.isBluetoothScoOn()){
			audioManager.stopBluetoothSco();
			audioManager.setBluetoothScoOn(false);
		}
	}
	/**
	 * Record callback target; frames shorter than 4 bytes, or arriving before start or after stop,
	 * are dropped.
	 */
	private void dispatchAudio(byte[] data, int size){
		
		if (!running || host==null || data==null || size<4) {
			return;
		}
		if(routingEnabled)
			gateState=previousState=STATE_ON;
		if (deferred)
	    	host.inputVoiceTalkData(data, size,channelMode);
		else{
			// 读取一次状态，避免并发修改导致前后不一致
			int state=gateState;
			// Frames are zeroed in place, keeping their size, while the gate is STATE_OFF, and
			// every frame is zeroed while suppression is disabled.
			if(state==STATE_OFF || !suppressEnabled){
				Arrays.fill(data, (byte)0);
				
			}
			// In non-routing mode the first frame after a gate change carries the new state: a
			// change from STATE_ON to STATE_DELAYED sends STATE_DELAYED once, then STATE_ON again.
			int flag=STATE_ON;
			if(!routingEnabled && previousState!=state )
				flag=state;
			
			host.inputVoiceTalkData(data, size,flag);
			if( previousState!=state )
		    	previousState=state;
			
		}
	}
	/**
	 * A null host returns 2, and a negative scene is returned negated as the error, so -5 gives 5.
	 */
	public int startHostSession(){
		deferred=false;
		if(host==null)
			return 2;
		int sceneMode=host.startVoiceTalk();
		if (sceneMode<0)
			return -sceneMode;
		applySceneMode(sceneMode);
		return startEngine();
	}
	/**
	 * A null host returns 1 and a null or rejected config returns before the engine is touched.
	 */
	public int start3(){
		deferred=true;
		if(host==null)
			return 1;
		String param1=host.startVoiceTalkV2();
		if(param1==null)
			return 40000;
		int res=applyConfig(param1);
		if(res!=0)
			return res;
		
		return startEngine();
	}
	
	/**
	 * Order matters: recording needs its parameters and callback before startRecord, and playback
	 * starts only after recording succeeds; each failure releases the engine, stops the host
	 * session and returns mapErrorCode of the engine result.
	 */
	int startEngine(){
		int res=0;
		if(audioManager!=null && routingEnabled){
			// Saved before changing so restoreAudioRoute can put them back.
			savedAudioMode=audioManager.getMode();
			savedSpeakerphone=audioManager.isSpeakerphoneOn();
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			if(forceSpeaker)
				audioManager.setSpeakerphoneOn(true);
		}
		
		res=engine.open();
		if(!routingEnabled)
			engine.setHalfDuplex();
		// Mute is applied right after open, so setMuteFlag takes effect only at the next start.
		engine.setMute(muteFlag);
		
		if (res!=0) {
			releaseEngine();
			host.stopVoiceTalk();
			restoreAudioRoute();
			return mapErrorCode(res);
		}
	
		if(highQuality)
			engine.setOption(1, 26);
		
		res=engine.setAudioParam(sendConfig, 1);	
		if (res==0) {
			
			res=engine.setAudioCallback(new com.mediaplayer.audio.AudioCallback.OnDataListener(){
				@Override
				public void onData(byte[] data, int size){
					dispatchAudio(data,size);
				}},2);
		}
		if (res==0) {
			try {
				res=engine.startRecord();
			} catch (IllegalStateException e) {
				// This code passes through mapErrorCode as 0x7e0.
				res=0x80000010;
				releaseEngine();
				host.stopVoiceTalk();
			}					
		}
		if(res!=0){
			releaseEngine();
			host.stopVoiceTalk();
			restoreAudioRoute();
			return mapErrorCode(res);
		}
		res=engine.setAudioParam(recvConfig,2);
		if (res==0) {
			res=engine.setAudioCallback(this, 4);
		}		
		if(res==0)
			res=engine.startPlay();
		if(res!=0){
			releaseEngine();
			host.stopVoiceTalk();
			restoreAudioRoute();
			return mapErrorCode(res);
		}
		// Only a full success reaches here, so running becomes true.
		running=(res==0);
		return mapErrorCode(res);		
	}
	public 	void stop(){
		// Cleared first so frames arriving while the engine is released are dropped.
		running=false;
		releaseEngine();
		if(host!=null)
			host.stopVoiceTalk();
		restoreAudioRoute();
	}
	
	/**
	 * Mute stops feedAudio at once and moves the gate to STATE_DELAYED after 500 ms; unmute
	 * restores sending and sets STATE_OFF. Because the sleep holds the lock, an unmute during that
	 * sleep waits and then overwrites STATE_DELAYED, so STATE_OFF wins.
	 */
	public void setDelayedMute(boolean mute){
		if(routingEnabled)
			return;
		if(mute){
			sendEnabled=false;
			new Thread(new Runnable(){
				@Override
				public void run() {
					synchronized (lock) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(!sendEnabled)
							gateState=STATE_DELAYED;
					}				
				}
			}).start();
		}else{
			sendEnabled=true;
			synchronized (lock) {
				gateState=STATE_OFF;
			}
			
		}
	}
	/**
	 * Restarts a running engine under the new routing mode and restores the route if that fails; leaving
	 * routing sets the gate to STATE_OFF, so frames are zeroed until setDelayedMute(true).
	 */
	public int setRoutingEnabled(boolean enabled){
		if(routingEnabled==enabled)
			return 0;
		releaseEngine();
		routingEnabled=enabled;
		int res= running?startEngine():0;
		
		if(res!=0){
			running=false;
			restoreAudioRoute();			
		}
		if (!routingEnabled) {
			gateState=STATE_OFF;
		}
		return res;
	}
	public void disableSuppression(){
		suppressEnabled=false;
	}
	public void enableSuppression(){
		suppressEnabled=true;
	}
	/**
	 * Speaker takes precedence: 1 for speaker, 2 for Bluetooth SCO, 0 otherwise.
	 */
	public int getAudioRoute(){
		boolean isSpeakerOn=audioManager.isSpeakerphoneOn();
		boolean isBluetoothOn=audioManager.isBluetoothScoOn();
		if (isSpeakerOn) {
			return 1;
		}else if(isBluetoothOn)
			return 2;
		return 0;
	}
	/**
	 * Mode 0 turns off SCO and speaker, 1 turns off SCO and turns on speaker, 2 starts SCO only
	 * when it is not already on; other values do nothing.
	 */
	public void setOutputRoute(int mode){
		switch (mode) {
		case 0:
			audioManager.stopBluetoothSco();
			audioManager.setBluetoothScoOn(false);
			audioManager.setSpeakerphoneOn(false);
			break;
		case 1:
			audioManager.stopBluetoothSco();
			audioManager.setBluetoothScoOn(false);
			audioManager.setSpeakerphoneOn(true);
			break;
		case 2:
			if(!audioManager.isBluetoothScoOn()){
				audioManager.setBluetoothScoOn(true);
				audioManager.setSpeakerphoneOn(false);
				audioManager.startBluetoothSco();
			}
			break;
		default:
			break;
		}
	}
	public boolean isSpeakerOn(){
		return audioManager.isSpeakerphoneOn();
	}
	public void setSpeakerOn(boolean on){
		audioManager.setSpeakerphoneOn(on);
	}
	 /**
	  * Returns the engine's result, or 1 when there is no engine.
	  */
	 public int setPitchChange(boolean bPitchChangeEnable, int nPitchChangeLevel)
	    {
	        if (engine != null)
	        {   
	        	Logger.verbose(TAG, "bPitchChangeEnable = " + bPitchChangeEnable + " nPitchChangeLevel = " + nPitchChangeLevel);
	            return engine.setPitchChange(bPitchChangeEnable, nPitchChangeLevel);
	        }
	        

	        return 1;
	      
	    }
	/**
	 * Returns 0 when there is no engine.
	 */
	public int queryEngine(int what){
		if (engine!=null) {
			return engine.queryParam(what);
		}
		else
	        return 0;
	}
	
	/**
	 * Passes caller data to the engine only while running and sendEnabled; in routing mode each
	 * call also forces the gate to STATE_ON.
	 */
	public void feedAudio(byte[] data,int size){
		if(!running)
			return;
		if (data==null || size<4) {
			return;
		}
		if(routingEnabled)
			gateState=STATE_ON;
		if(sendEnabled)
			engine.inputData(data, size);
		
	}
	/**
	 * Read only when startEngine runs, so changes apply at the next start.
	 */
	private boolean highQuality=false;
	volatile boolean sendEnabled=true;
	/**
	 * Serializes gateState writes from setDelayedMute's two branches.
	 */
	Object lock=new Object();
	volatile boolean muteFlag=false;
	public void setHighQuality(boolean value){
		highQuality=value;
	}
	public void setMuteFlag(boolean flag){
		this.muteFlag=flag;
	}
	// 将引擎错误码转换为对外错误码
	int mapErrorCode(int code){
		// Unlisted codes give 1; 0x80000010 to 0x80000015 give 0x7e0 to 0x7e5 and 0x80000000 to
		// 0x80000009 give 0x7d0 to 0x7d9, so 0x80000003 gives 0x7d3.
		int clientCode=1;;
		switch (code) {
		case 0:
			clientCode=0;
			break;
		case 0x80000010:
			clientCode=0x7e0;
			break;
		case 0x80000011:
			clientCode=0x7e1;
			break;
		case 0x80000012:
			clientCode=0x7e2;
			break;
		case 0x80000013:
			clientCode=0x7e3;
			break;
		case 0x80000014:
			clientCode=0x7e4;
			break;
		case 0x80000015:
			clientCode=0x7e5;
			break;
		case 0x80000000:
			clientCode=0x7d0;
			break;
		case 0x80000001:
			clientCode=0x7d1;
			break;
		case 0x80000002:
			clientCode=0x7d2;
			break;
		case 0x80000003:
			clientCode=0x7d3;
			break;
		case 0x80000004:
			clientCode=0x7d4;
			break;
		case 0x80000005:
			clientCode=0x7d5;
			break;
		case 0x80000006:
			clientCode=0x7d6;
			break;
		case 0x80000007:
			clientCode=0x7d7;
			break;
		case 0x80000008:
			clientCode=0x7d8;
			break;
		case 0x80000009:
			clientCode=0x7d9;
			break;
		
		}
		return clientCode;
		
	}
	@Override
	public void onErrorInfo(String arg0, String arg1) {
		
	}
	
	
	
}

package com.zenridex.ble;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 通信接口
 */
public interface LinkListener {

	/**
	 * 扫描到某个设备
	 * @param device 对应设备
	 */
	void onDeviceFound(BluetoothDevice device);

	/**
	 * 蓝牙连接完成
	 */
	void onReady();

	/**
	 * 蓝牙扫描结果
	 * @param addressList 扫描的设备列表
	 */
	void onDevicesFound(List<String> addressList);

	/**
	 * 扫描到二维码
	 * @param qrCode 内容
	 * @param temperature 体温
	 * @param time 时间戳
	 */
	void onQrCodeScanned(String qrCode, float temperature, String time);

	/**
	 * 刷卡
	 * @param card 卡id
	 * @param temperature 体温
	 * @param time 时间戳
	 */
	void onCardScanned(String card, float temperature, String time);

	/**
	 * 测温
	 * @param temperature 体温
	 */
	void onTemperature(float temperature);

	/**
	 * 蓝牙连接超时
	 */
	void onTimeout();
}

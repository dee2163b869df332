/*
 * Decodes frames reassembled by BluetoothLinker into readings and posts them as TemperatureRecord
 * events through EventDispatcher. dispatch picks a handler from the command byte. Each handler
 * reads fixed offsets and turns two bytes into tenths of a degree; card and QR frames also unpack
 * a four-byte packed timestamp with parseTime.
 */
package com.zenridex.ble;

import android.content.Context;

import java.util.Arrays;

/**
 * 电子体温枪解析器
 */
public class TemperatureParser {
    private static final String TAG = "Temperature";
    private Context context;

    public TemperatureParser(Context context) {
        this.context = context;
    }

    /**
     * Parses the hex text of the bytes as one base-16 int and splits it into bit fields: the year
     * offset from bit 26, a 4-bit month from bit 22, a 5-bit day from bit 17, a 5-bit hour from
     * bit 12, and 6 bits each for minute and second. Fields below 10 get a leading zero, so a
     * minute of 5 prints as 05. Text above 7FFFFFFF makes Integer.valueOf throw
     * NumberFormatException.
     */
    private String parseTime(byte[] data) {
        String hexTime = HexUtils.toHex(data);
        StringBuilder builder = new StringBuilder();

        int num = Integer.valueOf(hexTime, 16);
        builder.append((byte) (num >> 26) + 2000);
        builder.append("-");
        byte val = (byte) ((num >> 22) & 0b1111);
        if (val < 10) {
            builder.append("0");
        }
        builder.append(val);
        builder.append("-");
        val = (byte) ((num >> 17) & 0b11111);
        if (val < 10) {
            builder.append("0");
        }
        builder.append(val);
        builder.append(" ");
        val = (byte) ((num >> 12) & 0b11111);
        if (val < 10) {
            builder.append("0");
        }
        builder.append(val);
        builder.append(":");
        val = (byte) ((num >> 6) & 0b111111);
        if (val < 10) {
            builder.append("0");
        }
        builder.append(val);
        builder.append(":");
        val = (byte) (num & 0b111111);
        if (val < 10) {
            builder.append("0");
        }
        builder.append(val);

        return builder.toString();
    }

    private void handleQrCode(byte[] data, String deviceName) {
        /*
         * [5] information length
         * [6] information
         * then 2 bytes temperature, 4 bytes time
         * */
        int infoLength = data[5] & 0xFF;
        // Returns without posting unless the length byte, the info, 2 temperature bytes and 4 time
        // bytes all fit in data.
        if (6 + infoLength + 2 + 4 > data.length) {
            return;
        }
        byte[] infoBytes = Arrays.copyOfRange(data, 6, 6 + infoLength);
        byte[] tempBytes = Arrays.copyOfRange(data, 6 + infoLength, 6 + infoLength + 2);
        byte[] timeBytes = Arrays.copyOfRange(data, 6 + infoLength + 2, 6 + infoLength + 2 + 4);

        // Two big-endian bytes in tenths, with a signed high byte; for example, 0x01 0x6D gives
        // 365, which becomes 36.5.
        float temperature = (tempBytes[0] << 8 | (tempBytes[1] & 0xFF)) / 10f;
        String qrText = "";
        try {
            // A decoding failure leaves the text empty, and the record is still posted.
            qrText = new String(infoBytes, "UTF-8");
        } catch (Exception e) {
            String error = "dataOnQRCodeScan: " + e.toString();
        }
        String time = parseTime(timeBytes);
        String tip = "qr_code: " + qrText + "  temperature: " + temperature + " time: " + time;

        EventDispatcher.get(context).post(1610612741, new TemperatureRecord(qrText, temperature, time));
    }

    private void handleCardId(byte[] data, String deviceName) {
        /*
         * [5 - 8] card id, lowest byte first
         * [9 - 10] temperature
         * [11 - 14] time
         * */
        byte[] tempBytes = new byte[]{data[9], data[10]};
        float temperature = (tempBytes[0] << 8 | (tempBytes[1] & 0xFF)) / 10f;
        byte[] infoBytes = {data[5], data[6], data[7], data[8]};
        byte[] timeBytes = {data[11], data[12], data[13], data[14]};
        String time = parseTime(timeBytes);
        // The card id hex text is passed through HexUtils.swapBytes before posting.
        String cardId = HexUtils.swapBytes(HexUtils.toHex(infoBytes));
        String tip = "cardId: " + cardId + "  temperature: " + temperature + " time: " + time;

        EventDispatcher.get(context).post(1610612740, new TemperatureRecord(cardId, temperature, time));
    }

    private void handleTemperature(byte[] data, String deviceName) {
        /*
         * [2] 0x1a
         * [5 - 6] temperature
         * */
        if ((data[2] & 0xFF) == 0x1a) {
            float temperature = (data[5] << 8 | (data[6] & 0xff)) / 10.0f;
            String tip = "temperature: " + temperature;

            EventDispatcher.get(context).post(1610612739, new TemperatureRecord(null, temperature, null));
        }
    }

    /**
     * Command values other than 0, 1 and 2 are ignored.
     */
    public void dispatch(byte command, byte[] data, String deviceName) {
        switch (command) {
            //体温信息
            case 0x00:
                handleTemperature(data, deviceName);
                break;
            // 卡ID
            case 0x01:
                handleCardId(data, deviceName);
                break;
            //二维码
            case 0x02:
                handleQrCode(data, deviceName);
                break;
        }
    }
}

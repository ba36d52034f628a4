/*
 * Builds and parses a binary packet made of a 16-byte header, an 8-byte parameter block and a
 * payload that starts at offset 24, with every multi-byte integer stored little-endian. The
 * builders (getPackageDataByParam, getid3DataByParam, getid3ProDataByParam) call getPackHeadInfo
 * and then a parameter-block builder, and copy both into a new array followed by the payload. The
 * parsers each call isMarkRight first and only then read header fields at fixed offsets. The
 * header's length field counts the 8 parameter bytes plus the payload. The class also formats
 * bytes as hex text and appends raw bytes to a file.
 */
package com.ellaza.meldeza.launcher.util;

import android.util.Log;

import com.ellaza.meldeza.launcher.Configs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ByteUtil {
	 
    /**
     * Lookup table indexed by a 4-bit value from 0 to 15, so each byte becomes exactly two
     * characters.
     */
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    
    /**
	 * 把低8位的16进制数组转换成int型整数
	 * @param b
	 * @return int
	 */
	public static int byte2ArToInt(byte[] b){
		// Reads two bytes little-endian, with b[0] as the low byte; {0x34, 0x12} gives 0x1234 =
		// 4660. Masking with 0xff stops sign extension, so the result is always 0..65535, and b
		// needs at least two elements.
		return (b[0] & 0xff) 
				| ((b[1] & 0xff) << 8);
	}
	
	/**
	 * 把一个int 型数转换成低8位16进制数。
	 * @param value
	 * @return byte[]
	 */
	public static byte[] intTo2Byte(int value){
		// Keeps only the low 16 bits, low byte first; 4660 gives {0x34, 0x12}, and 70000 loses its
		// upper bits.
		return new byte[] { 
				(byte)(value & 0xff),
				(byte)((value >> 8) & 0xff) };
	}
	
	/**
	 * 把低32位16进制数组转换成int型整数
	 * @param b
	 * @return int
	 */
	public static int byteArrayToInt(byte[] b) { 
	    // Same little-endian order over four bytes; a top byte of 0x80 or more sets the sign bit,
	    // so the result can be negative.
	    return (b[0] & 0xff)
	    		| ((b[1] & 0xff) << 8) 
	    		| ((b[2] & 0xff) << 16) 
	    		| ((b[3] & 0xff) << 24); 
	} 
	
	/**
	 * 把一个int 型数转换成32位16进制数。
	 * @param x
	 * @return byte[]
	 */
	public static byte[] intToByteArray(int x) { 
	    // Inverse of byteArrayToInt: byte 0 holds bits 0–7 and byte 3 holds bits 24–31.
	    return new byte[] {
	    			(byte)(x & 0xff),
	    			(byte)((x >> 8) & 0xff),
	    			(byte)((x >> 16) & 0xff),
	    			(byte)((x >> 24) & 0xff)};  
	} 
	
    /**
	 * 把一个int型数转换成一个8位的字节
	 * @param x
	 * @return byte
	 */
    public static byte intToByte(int x) { 
        // Keeps only the low 8 bits, so 300 becomes 44 and 255 becomes -1.
        return (byte)x;  
    }
    
    /**
	 * 把一个字节转换成int型
	 * @param b
	 * @return int
	 */
    public static int byteToInt(byte b) { 
        // Reads the byte as unsigned 0..255, so -1 gives 255; the parsers use this for all
        // one-byte fields.
        return b & 0xff; 
    }
    /**
	 * @Description 填充指令头字节
	 * @param audioMark
	 *            音源标识
	 * @param commandNumMark
	 *            指令编号
	 * @param packByteLen
	 *            数据字节长度
	 * @param spare
	 *            保留字段
	 * @param spare1
	 *            保留字段1
	 * @param currentTime
	 *            当前时间
	 * 
	 * @return byte[]
	 */
	public static byte[] getPackHeadInfo(int audioMark, int commandNumMark, int packByteLen, int spare,
			int spare1, int currentTime) {
		
		// Header layout: 0–1 mark, 2–3 command number, 4 audio mark, 5 spare, 6–7 spare1, 8–11
		// time, 12–15 length.
		byte[] packHeadInfo = new byte[16];
		// isMarkRight compares against this same value, so the two must stay equal or every parser
		// rejects its input.
		int _markValue = 21930;// 标识符
		byte[] _markByte = intTo2Byte(_markValue);
		packHeadInfo[0] = _markByte[0];
		packHeadInfo[1] = _markByte[1];

		// Only the low 16 bits of the command number fit here.
		byte[] commandNumByte = intTo2Byte(commandNumMark);
		packHeadInfo[2] = commandNumByte[0];
		packHeadInfo[3] = commandNumByte[1];

		byte musicMarkByte = intToByte(audioMark);
		packHeadInfo[4] = musicMarkByte;

		byte spareByte = intToByte(spare);
		packHeadInfo[5] = spareByte;

		byte[] spare1Byte = intTo2Byte(spare1);
		packHeadInfo[6] = spare1Byte[0];
		packHeadInfo[7] = spare1Byte[1];

		// Time fills offsets 8–11 and the length fills 12–15, each as four little-endian bytes.
		byte[] currentTimeByte = intToByteArray(currentTime);
		System.arraycopy(currentTimeByte, 0, packHeadInfo, 8, currentTimeByte.length);

		byte[] byteLenByte = intToByteArray(packByteLen);
		System.arraycopy(byteLenByte, 0, packHeadInfo, 12, byteLenByte.length);
		return packHeadInfo;
	}
	
	 /**
		 * @Description 获取pcm参数字节数组
		 * @param rate 采样率
		 * @param channl 通道数
		 * @param bit 位数
		 * @param playBackMark 播放标识
		 * @param audioNumMark 音源数量标识
		 * @return
		 */
		public static byte[] getPlayPCMParamsByte(int rate, int channl, int bit,
				 int playBackMark, int audioNumMark) {

			// Parameter layout: 0 play mark, 1 audio count, 2 channels, 3 bits, 4–7 sample rate;
			// the four single-byte fields keep only their low 8 bits.
			byte[] PCMParamsByte = new byte[8];

			byte playMarkByte = intToByte(playBackMark);
			PCMParamsByte[0] = playMarkByte;

			byte audioNumByte = intToByte(audioNumMark);
			PCMParamsByte[1] = audioNumByte;

			byte channlByte = intToByte(channl);
			PCMParamsByte[2] = channlByte;

			byte bitByte = intToByte(bit);
			PCMParamsByte[3] = bitByte;

			byte[] rateByte = intToByteArray(rate);
			System.arraycopy(rateByte, 0, PCMParamsByte, 4, rateByte.length);
			return PCMParamsByte;
		}
 
	/**
	 * 拆包获取pcm数据
	 * @param packageData
	 * @return
	 */
	public static byte[] getUnpackingData(byte[] packageData) {
		 
		// The length expression handles null so that the log line itself cannot throw.
		Log.i("getUnpackingData","封装后pcm数据的长度:"+(packageData == null ? 0 : packageData.length));
		 
		byte[] newDatas = null;
		try {
			// Null or empty input writes a log line and returns null.
			if (packageData != null && packageData.length > 0) {
				//检查标识符是否一致
				if(!isMarkRight(packageData)){
					// A wrong mark returns null, and so does input of 2 to 23 bytes, because the
					// index error it raises below is caught.
					return newDatas;
				}
				byte[] temptype;
				/*常见数据开始-----------------------------------------------------------*/
				//音源标识
				int musicMark = ByteUtil.byteToInt(packageData[4]);
				int spare = ByteUtil.byteToInt(packageData[5]);
				temptype = new byte[2];
				temptype[0] = packageData[6];
				temptype[1] = packageData[7];
				int spare1 = ByteUtil.byte2ArToInt(temptype);
				byte[] temp_timeByte = new byte[4]; 
				for (int b = 0; b < temp_timeByte.length; b++) {
					temp_timeByte[b] = packageData[b + 8];  
				}
				int times_spare = ByteUtil.byteArrayToInt(temp_timeByte);
				byte[] temp_bytelen = new byte[4]; 
				for (int b = 0; b < temp_bytelen.length; b++) {
					temp_bytelen[b] = packageData[b + 12];  
				}
				int bytelen = ByteUtil.byteArrayToInt(temp_bytelen); 
				Log.i("getUnpackingData", "音源标识:"+musicMark+",spare:"+spare+",spare1:"+spare1+""+",times_spare:"+times_spare+",bytelen:"+bytelen);
				/*常见数据结束-----------------------------------------------------------*/
				
				//pcm参数
				int playMark = ByteUtil.byteToInt(packageData[16]);
				int muiscMark = ByteUtil.byteToInt(packageData[17]);
				int channl = ByteUtil.byteToInt(packageData[18]);
				int bit_music = ByteUtil.byteToInt(packageData[19]);
				byte[] temp_Rate = new byte[4];//共4个字节
				for (int b = 0; b < temp_Rate.length; b++) {
					temp_Rate[b] = packageData[b + 20];
				}
				int rate = ByteUtil.byteArrayToInt(temp_Rate);
				//数据长度包含8字节的pcm参数
				if(bytelen>8 && bytelen-8 <= packageData.length-24){
					newDatas = new byte[bytelen-8];
					for (int b = 0; b < newDatas.length; b++) {
						newDatas[b] = packageData[b + 24];
					}
					Log.i("getUnpackingData", "playMark:"+playMark+",muiscMark:"+muiscMark+",channl:"+channl+","
							+ "bit_music:"+bit_music+",rate:"+rate+"pcm数据的长度:"+newDatas.length+",bytelen:"+bytelen);
				}
			}else{
				AppUtils.writeTxtToFile("getCommandNumByBytes()====接收到车机信息为空！");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return newDatas;
	}
	/**
	 * 拆包获取指令编号
	 * @param datas
	 * @return
	 */
	public static int getCommandNumByBytes(byte[] datas){
		// 0 is returned for null or empty input, a wrong mark, or any exception.
		int commandNum = 0;
		try {
			if(datas != null&&datas.length>0){
				//检查标识符是否一致
				if(!isMarkRight(datas)){
					return commandNum;
				}
				//获取指令编号
				byte[] tempType = new byte[2];
				tempType[0] = datas[2];
				tempType[1] = datas[3];
				commandNum = ByteUtil.byte2ArToInt(tempType);
			}else{
				AppUtils.writeTxtToFile("getCommandNumByBytes()====接收到车机信息为空！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.writeTxtToFile(e.getMessage());
		}
		return commandNum;
	}

	/**
	 * 拆包获取音源标识和命令类型
	 * @param datas
	 * @return
	 */
	public static int[] getCommandSource(byte[] datas){
		// Result holds the audio mark at index 0 and the command number at index 1.
		int[] infos = new int[2];
		try {
			if(datas != null&&datas.length>0){
				//检查标识符是否一致
				if(!isMarkRight(datas)){
					// Null or empty input and a wrong mark both return null rather than an empty
					// array.
					return null;
				}
				//获取音源标识和指令编号
				infos[0] = ByteUtil.byteToInt(datas[4]);//音源标识
				byte[] tempType = new byte[2];
				tempType[0] = datas[2];
				tempType[1] = datas[3];
				infos[1] = ByteUtil.byte2ArToInt(tempType);
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * 判断标识符是否一致
	 * @param datas
	 * @return
	 */
	public static boolean isMarkRight(byte[] datas){
		// Any exception, such as null input or fewer than two bytes, is caught, so false is
		// returned for it.
		boolean isRight = false;
		try{
			byte[] markTempType = new byte[2];
			markTempType[0] = datas[0];
			markTempType[1] = datas[1];
			int _markValue = ByteUtil.byte2ArToInt(markTempType);
			if(21930!=_markValue){
				Log.i("byteUtil","识别标识符不一致！");
				AppUtils.writeTxtToFile("getCommandNumByBytes()====识别标识符不一致！");
			}else{
				isRight=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.writeTxtToFile(e.getMessage());
		}
		return isRight;
	}
	/**
	 * 拆包获取音源标识
	 * @param datas
	 * @return
	 */
	public static int getMusicMarkByBytes(byte[] datas){
		// -1 means no audio mark could be read: null, empty or a bad-mark input.
		int musicMark = -1;
		try {
			if(datas != null&&datas.length>0){
				//检查标识符是否一致
				if(!isMarkRight(datas)){
					return musicMark;
				}
				//获取音源标识
				byte[] tempType = new byte[1];
				tempType[0] = datas[4];
				musicMark = ByteUtil.byteToInt(tempType[0]);
			}else{
				AppUtils.writeTxtToFile("getCommandNumByBytes()====接收到车机信息为空！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.writeTxtToFile(e.getMessage());
		}
		return musicMark;
	}
	
	/**
	 * 根据输入参数生成协议包
	 * 
	 * @param data
	 * @param gps_sample_rate 采样率
	 * @param gps_sample_bit 位数
	 * @param gps_channel 通道数
	 * @param musicMark 音源标识
	 * @param musicMark_auxiliary 副音源标识
	 * @return
	 */
	public static byte[] getPackageDataByParam(byte[] data,int gps_sample_rate,int gps_sample_bit,int gps_channel,int musicMark,int musicMark_auxiliary){
		byte[] newData = null;
		try {
			// A null data throws here, and the catch then returns null.
			int byteLen = data.length;
			//组包
			byte[] packHeadInfo = ByteUtil.getPackHeadInfo(musicMark,10,byteLen+8,0,0,0);
			byte[] PcmParamsByte = ByteUtil.getPlayPCMParamsByte(gps_sample_rate,gps_channel,gps_sample_bit
                    ,0,musicMark_auxiliary);
			// An empty payload still yields a 24-byte packet with a length field of 8.
			if(byteLen<=0){
				newData = new byte[packHeadInfo.length+PcmParamsByte.length];
				//组包头字节
				System.arraycopy(packHeadInfo, 0, newData, 0, packHeadInfo.length);
				//组包pcm-str
				System.arraycopy(PcmParamsByte, 0, newData, 16, PcmParamsByte.length);
			}else{
				//组包pcm-data
				newData = new byte[packHeadInfo.length+PcmParamsByte.length+byteLen];
				//组包头字节
				System.arraycopy(packHeadInfo, 0, newData, 0, packHeadInfo.length);
				//组包pcm-str
				System.arraycopy(PcmParamsByte, 0, newData, 16, PcmParamsByte.length);
				//组包pcm-data
				System.arraycopy(data, 0, newData, 24, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newData;
	}
	
	
	/**
	 * 根据输入参数生成ID3协议包
	 * *
	 * @param cmd
	 * @param Data
	 * @param bmpAlbum
	 * @return
	 */
	public static byte[] getid3DataByParam(int cmd,byte[] Data,byte[] bmpAlbum){
		byte[] newData = null;
		int id3Len=0;
		int bmpAlbumLen=0;
		// A null or empty array counts as length 0, so either part may be left out.
		if(Data != null && Data.length != 0){
			id3Len=Data.length;
		}
		if(bmpAlbum != null && bmpAlbum.length != 0){
			bmpAlbumLen=bmpAlbum.length;
		}
		int bytelen=id3Len+bmpAlbumLen;
		try {
			//组包
			byte[] packHeadInfo = ByteUtil.getPackHeadInfo(0,cmd,bytelen+8,0,0,0);
			// This parameter block carries the ID3 length at offsets 0–3 and the album length at
			// 4–7, not PCM settings, so a reader can split the payload in two.
			byte[] PcmParamsByte = ByteUtil.getID3PCMParamsByte(id3Len,bmpAlbumLen);
			if(bytelen<=0){
				newData = new byte[packHeadInfo.length+PcmParamsByte.length];
				//组包头字节
				System.arraycopy(packHeadInfo, 0, newData, 0, packHeadInfo.length);
				//组包pcm-str
				System.arraycopy(PcmParamsByte, 0, newData, 16, PcmParamsByte.length);
			}else{
				// Album bytes follow directly after the ID3 bytes. A null or empty array adds
				// no bytes.
				int bumpAlbumStart = id3Len + 24;
				//组包pcm-data
				newData = new byte[packHeadInfo.length+PcmParamsByte.length+bytelen];
				//组包头字节
				System.arraycopy(packHeadInfo, 0, newData, 0, packHeadInfo.length);
				//组包pcm-str
				System.arraycopy(PcmParamsByte, 0, newData, 16, PcmParamsByte.length);
				//组包pcm-data
				if (id3Len > 0) {
					// Copies are guarded by length, so a null part adds nothing and does not
					// throw.
					System.arraycopy(Data, 0, newData, 24, id3Len);
				}
				if (bmpAlbumLen > 0) {
					System.arraycopy(bmpAlbum, 0, newData, bumpAlbumStart, bmpAlbumLen);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newData;
	}
	
	

	/**
	 * 根据输入参数生成ID3协议包
	 * *
	 * @param cmd
	 * @param Data
	 * @return
	 */
	public static byte[] getid3ProDataByParam(int cmd,byte[] Data){
		byte[] newData = null;
		int id3Len=0;
		int bmpAlbumLen=0;
		if(Data != null && Data.length != 0){
			id3Len=Data.length;
		}
		int bytelen=id3Len+bmpAlbumLen;
		try {
			//组包
			byte[] packHeadInfo = ByteUtil.getPackHeadInfo(0,cmd,bytelen+8,0,0,0);
			byte[] PcmParamsByte = ByteUtil.getID3PCMParamsByte(id3Len,bmpAlbumLen);
			if(bytelen<=0){
				newData = new byte[packHeadInfo.length+PcmParamsByte.length];
				//组包头字节
				System.arraycopy(packHeadInfo, 0, newData, 0, packHeadInfo.length);
				//组包pcm-str
				System.arraycopy(PcmParamsByte, 0, newData, 16, PcmParamsByte.length);
			}else{
				//组包pcm-data
				newData = new byte[packHeadInfo.length+PcmParamsByte.length+bytelen];
				//组包头字节
				System.arraycopy(packHeadInfo, 0, newData, 0, packHeadInfo.length);
				//组包pcm-str
				System.arraycopy(PcmParamsByte, 0, newData, 16, PcmParamsByte.length);
				//组包pcm-data
				System.arraycopy(Data, 0, newData, 24, Data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newData;
	}
	
	/**
	 * 二进制转换为大写16进制字符串
	 * 
	 * @param data
	 * @return 字符串
	 */
	public static String bytesToHex(byte[] data) {
		// Output is twice the input length; an empty array gives an empty string.
		char[] hexChars = new char[data.length * 2];

		for (int j = 0; j < data.length; j++) {
			int v = data[j] & 0xFF;

			// The unsigned shift of the masked value picks the high nibble, so 0xAB gives "AB".
			hexChars[j * 2] = ByteUtil.HEX_ARRAY[v >>> 4];
			hexChars[j * 2 + 1] = ByteUtil.HEX_ARRAY[v & 0x0F];
		}

		return new String(hexChars);
	}

	/**
     * 二进制数据以大写16进制显示
     *
     * @param data
     *            二进制数据
     * @return 返回大写字符串
     */
    public static String printHexBinary(byte[] data) {
        // Capacity is only a hint; each byte adds three characters, so {0x0A, 0xFF} gives "0A,FF,"
        // with a trailing comma.
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the signed shift keeps the index at 0..15 for negative bytes.
            r.append(HEX_ARRAY[(b >> 4) & 0xF]);
            r.append(HEX_ARRAY[(b & 0xF)]);
            r.append(",");
        }
        return r.toString();
    }
	
	/**写文件
	 * @param content
	 *            写入内容
	 */  
	public static void writeFile(byte[] content, boolean append,String SongID) {

		// Path is plain concatenation; no separator is added between the directory value and the
		// file name.
		String recordpath = Configs.PcmMusicUrl +"test"+SongID+ ".pcm";

		// 判断存储文件夹是否存在
		File fd;
		fd = new File(Configs.PcmMusicUrl);
		if (!fd.exists()) {
			try {
				fd.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 指定文件
		File f = new File(recordpath);

		RandomAccessFile raf = null;

		try {
			if (f.exists()) {
				// With append false an existing file is deleted and recreated, so the write starts
				// on an empty file; with append true the old bytes stay.
				if (!append) {
					f.delete();
					f.createNewFile();
				} 
			} else {
				f.createNewFile();
			}

			if (f.canWrite()) {
				raf = new RandomAccessFile(f, "rw");
				// Writing always starts at the current end, so this append behavior depends on the
				// delete step above.
				raf.seek(raf.length());
				raf.write(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file handle even when the write throws.
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * id3获取指令
	 * @param id3Len
	 * @param albumLen
	 * @return
	 */
	public static byte[] getID3PCMParamsByte(int id3Len,int albumLen){

		//组包
		byte[] PCMParamsByte = new byte[8];
		// The two lengths fill bytes 0–3 and 4–7, little-endian.
		byte[] id3ParamsByte = ByteUtil.intToByteArray(id3Len);
		System.arraycopy(id3ParamsByte, 0, PCMParamsByte, 0, id3ParamsByte.length);

		byte[] albumParamsByte = ByteUtil.intToByteArray(albumLen);
		System.arraycopy(albumParamsByte, 0, PCMParamsByte, 4, albumParamsByte.length);
		return PCMParamsByte;
	}
	
	
	
}

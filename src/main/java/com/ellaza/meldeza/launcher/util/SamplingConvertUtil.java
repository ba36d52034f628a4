package com.ellaza.meldeza.launcher.util;

public class SamplingConvertUtil {
	private static byte[] desStream = null;
	private static int samplingRateOrg =16000;
	private static double dt=1.0/samplingRateOrg;
	private static int samplingRateDes=8000;
	
	private static void setBufferInt16Size(int size){
		// Every call allocates a new buffer in this shared field, and convert16to8 returns that
		// same field.
		desStream=new byte[size*2];
	}
	
	//Convert the bytes from 16k to 8k, return the converted bytes.
	public static byte[] convert16to8(byte[] orgStream) {	
		// Samples are 16-bit little-endian, so bytes/2 is the sample count, scaled by 8000/16000.
		// For example, 3200 bytes are 1600 source samples, which become 800 output samples in a
		// 1600-byte buffer.
		int ntot=(int)(orgStream.length/2.0*(double)samplingRateDes/(double)samplingRateOrg);	
		setBufferInt16Size(ntot);
		double newDt=1.0/(double)samplingRateDes;
		// The loop fills every output sample, from 0 to ntot-1.
		for (int i=0;i<ntot;i++) {
			double x=newDt*i;
		    // With these rates x/dt is exactly 2*i, so nprec is 2*i, x0 equals x and ris equals
		    // y0. Each output sample is every second source sample.
		    int nprec=(int)(Math.round(x/dt));
		    double x0=nprec*dt;
		    double y0,y1;
		    // When no following source sample exists, silence is written instead of reading past
		    // the array.
		    if(nprec+1>=orgStream.length/2){
		    	y0=0;y1=0;
		    }
		    else{
		    	 y0=readFromOrig(orgStream,nprec);
		    	 y1=readFromOrig(orgStream,nprec+1);
		    }
		    // linear interpolation between the two neighbouring source samples
		    double ris=y0+((y1-y0)/dt)*(x-x0);
		    writeToMod(i,(short)ris);
		}
		return desStream;
	}
	
	private static short readFromOrig(byte[] orgStream,int pos){
		 short orgInt= toInt16(orgStream,pos*2);
		return orgInt;
	}
	
	private static void writeToMod(int pos,short val){
		byte[] ris=getBytes(val);
		 desStream[pos*2]=ris[0];
		 desStream[pos*2+1]=ris[1];
	}
	
	
	//short turn to byte[] (little endian)
    private static byte[] getBytes(short s)
    {
        byte[] buf = new byte[2];
        for (int i = 0; i < buf.length; i++)
        {
            buf[i] = (byte)((s >>> (8*i)) & 0xff);
        }
        return buf;
    }
	
	//byte[]turn to short
    public static short toInt16(byte[] data, int offset)
	{
		short nResult = (short)((data[offset] & 0xff) | ((data[offset+1] & 0xff)<<8)); 
		return nResult;
	}
		
}

/*
 * Checked exception that carries an integer result code alongside its message. The code is -1
 * unless a code is given or copied from another exception of this type.
 */
package com.rd.car;

import android.os.RemoteException;

/**
 * 视频剪切或合并的异常回调类
 * 记录视频剪切或合并出错时的异常信息
 */
public class TrimOrJoinerException extends RemoteException {

    private int result = -1;

    public TrimOrJoinerException(int result, String message, Throwable cause){
        super(message);
        this.result = result;
        this.initCause(cause);
    }

    public TrimOrJoinerException(int result, String message){ this(result,message,null);}

    public TrimOrJoinerException(String message){
        this(-1, message, null);
    }

    /**
     * Copies the message and cause from another RemoteException. The result code is copied only
     * from a TrimOrJoinerException and otherwise stays -1.
     */
    public TrimOrJoinerException(RemoteException e){
        super(e.getMessage());
        this.initCause(e.getCause());

        if(e instanceof TrimOrJoinerException)
            this.result = ((TrimOrJoinerException) e).getResult();
    }

    /**
     * 错误码
     * @return int
     */
    public int getResult()
    {
        return result;
    }
}

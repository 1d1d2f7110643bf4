/*
 * Checked exception that carries an integer type code with its message. Every constructor puts
 * "[type: N ]" at the start of the message, so the code shows in logs. Callers read the code back
 * with getType to decide how to react.
 */
package com.calratra.common.exception;

/**
 * 自定义Exception
 */
public class CssException  extends Exception{
	private static final long serialVersionUID = -2131413932707712697L;
	
	//异常类型 0:开始
	public static final int EXCEP_TYPE_BEGIN = 0;
	//异常类型1.AdapterView未设值ID
	public static final int EXCEP_TYPE_ADAPTERVIEW_NOTAG = 1;
	//异常类型 2:FTP上传参数错误
	public static final int EXCEP_TYPE_UPLOAD_FTP_ARGS_ERROR = 2;
	//异常类型 3:获取存储空间大小失败
	public static final int EXCEP_TYPE_SPACE_OFF = 3;
	
	
	/**
	 * Starts as EXCEP_TYPE_BEGIN, but each constructor overwrites it, so it always holds the type
	 * that was passed in.
	 */
	private int excepType = EXCEP_TYPE_BEGIN;

    public CssException(int excepType) {
        super("[type: "+excepType+" ]");
        this.excepType=excepType;
    }

    public CssException(int excepType,String detailMessage) {
        // The detail follows the prefix with no separator. For example, type 2 with "bad port"
        // gives "[type: 2 ]bad port".
        super("[type: "+excepType+" ]" + detailMessage);
        this.excepType=excepType;
    }

    public CssException(int excepType,String detailMessage, Throwable throwable) {
        super("[type: "+excepType+" ]" + detailMessage, throwable);
        this.excepType=excepType;
    }

    public CssException(int excepType,Throwable throwable) {
        super("[type: "+excepType+" ]", throwable);
        this.excepType=excepType;
    }
    
    //获取异常类型，可以根据类型判断然后做相应的操作.
    public int getType (){
    	return this.excepType;
    }
}

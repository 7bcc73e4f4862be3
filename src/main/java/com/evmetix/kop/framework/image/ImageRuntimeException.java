/*
 * Unchecked exception for image processing failures, whose message is built from the image path
 * and the kind of processing attempted.
 */
package com.evmetix.kop.framework.image;

/**
 * 运行时异常.
 */
public class ImageRuntimeException extends RuntimeException {
    
    public ImageRuntimeException(String path, String proesstype) {
    super("对图片" + path + "进行" + proesstype + "出错");
    }
}

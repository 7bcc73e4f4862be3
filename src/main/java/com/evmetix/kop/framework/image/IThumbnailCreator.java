/*
 * Contract for thumbnail makers, with a single resize call taking a target width and height.
 */
package com.evmetix.kop.framework.image;

/**
 * 生成缩略图
 */
public interface IThumbnailCreator {
    public void resize(int width, int height);
}

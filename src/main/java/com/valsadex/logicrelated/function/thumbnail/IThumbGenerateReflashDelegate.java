package com.valsadex.logicrelated.function.thumbnail;

/**
 * 缩略图生成后刷新: the thumbnail of the node at thumbIndex is ready.
 */
public interface IThumbGenerateReflashDelegate {

    void reflashThumb(int thumbIndex);
}

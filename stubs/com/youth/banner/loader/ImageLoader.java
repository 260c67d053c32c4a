// 代替 Banner 的小实现：图片加载器，调用方在 displayImage 里把图片放进 ImageView
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** 每页的 ImageView */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

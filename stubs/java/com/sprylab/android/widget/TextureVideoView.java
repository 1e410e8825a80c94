// Stand-in for TextureVideoView (no served version): the platform VideoView, which plays the
// same URIs with the same MediaController calls. Written for this project from its callers; not
// the vendor's code.
package com.sprylab.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class TextureVideoView extends VideoView {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

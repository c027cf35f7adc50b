/*
 * A plugin whose only effect is logging when it is created and when Markwon configures its
 * visitor.
 */
package io.noties.markwon.image;

import android.content.Context;
import android.util.Log;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonVisitor;

public class ImageReferencePlugin extends AbstractMarkwonPlugin {

    public static final String TAG = "ImageReferenceP";
    private Context mContext;

    public ImageReferencePlugin(Context context) {
        Log.d(TAG, "ImageReferencePlugin new instance");
        this.mContext = context;
    }


    /**
     * Registers nothing on the builder, so rendering is unchanged.
     */
    @Override
    public void configureVisitor(MarkwonVisitor.Builder builder) {

        Log.d(TAG, "configureVisitor ");

    }
}

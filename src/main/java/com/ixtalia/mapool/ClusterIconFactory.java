/*
 * Renders map marker bitmaps from one inflated layout. Each render sets a motorcycle or car image
 * and the reward badge's visibility, then measures and draws the view into a bitmap. Results are
 * cached per flag pair, so each of the four combinations is rendered once. getIconForType maps
 * type strings onto those flags.
 */
package com.ixtalia.mapool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class ClusterIconFactory {
    private static final String TAG = ClusterIconFactory.class.getSimpleName();

    /**
     * Keyed by the two flags as text, so showReward true and isMoto false gives "truefalse". Holds
     * at most four entries.
     */
    private Map<String, Bitmap> cache = new HashMap<>();

    /**
     * One view is reused and mutated for every render, which is why renderIcon is synchronized.
     */
    private final View view;
    private final ImageView iconView;
    private final ImageView rewardView;

    public ClusterIconFactory(Context ctx) {
        final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.driver_cluster_item_layout, null);
        iconView = (ImageView) view.findViewById(R.id.cluster_item_image);
        rewardView = (ImageView) view.findViewById(R.id.cluster_item_reward);
    }

    private Bitmap renderViewToBitmap(View view) {
        // UNSPECIFIED lets the layout take its natural size, and the bitmap gets exactly the
        // measured width and height.
        final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, measureSpec);
        final int measuredWidth = view.getMeasuredWidth();
        final int measuredHeight = view.getMeasuredHeight();
        // layout must follow measure and come before draw, or the view has no bounds to draw into.
        view.layout(0, 0, measuredWidth, measuredHeight);
        final Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        // Cleared to transparent so pixels the view does not paint stay see-through on the map.
        bitmap.eraseColor(Color.TRANSPARENT);
        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private synchronized Bitmap renderIcon(boolean showReward, boolean isMoto) {

        int imageResourceId;

        if (isMoto) {
            imageResourceId = R.drawable.ic_moto;
        } else {
            imageResourceId = R.drawable.ic_car;
        }

        iconView.setImageResource(imageResourceId);

        if (showReward) {
            rewardView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so icons with and without a
            // reward measure the same.
            rewardView.setVisibility(View.INVISIBLE);
        }

        return renderViewToBitmap(view);
    }

    public Bitmap getIcon(boolean showReward, boolean isMoto) {
        Bitmap bitmap = null;
        String key = "" + showReward + isMoto;
        // A cache hit returns the same Bitmap instance to every caller.
        bitmap = cache.get(key);
        Log.d(TAG,"Get Bitmap for key " + key);
        if (bitmap == null) {
            Log.d(TAG,"Building new Bitmap for key " + key);
            bitmap = renderIcon(showReward, isMoto);
            cache.put(key, bitmap);
        }

        return bitmap;
    }

    /**
     * "pro" is a motorcycle with reward, and "car" is a car without. "bike" and any other value,
     * including null, give a motorcycle without reward.
     */
    public Bitmap getIconForType(String type) {
        boolean showReward = true;
        boolean isMoto = true;

        if ("pro".equals(type)) {
            showReward = true;
            isMoto = true;
        } else if ("car".equals(type)) {
            showReward = false;
            isMoto = false;
        } else if ("bike".equals(type)) {
            showReward = false;
            isMoto = true;
        } else {
            showReward = false;
            isMoto = true;
        }

        return getIcon(showReward, isMoto);
    }

}

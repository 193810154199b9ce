/*
 * Draws drivers on a Google Map through the clustering library. Groups of two or more become one
 * marker showing a vehicle-mix icon and the driver count. A single driver gets an icon for its
 * vehicle type, titled with the member's full name. The cluster icon is drawn by reusing one
 * inflated view: its image is set, then the IconGenerator renders it to a bitmap.
 */
package com.ixtalia.mapool.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.ixtalia.mapool.ClusterIconFactory;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.api.mapping.Driver;

public class DriverClusterRenderer extends DefaultClusterRenderer<Driver> {
    /**
     * This ImageView is part of the view given to iconGenerator, so changing its image changes the
     * next generated cluster icon.
     */
    private final ImageView clusterImage;
    private ClusterIconFactory iconProvider;
    private final IconGenerator iconGenerator;

    public DriverClusterRenderer(Context context, GoogleMap map, ClusterManager<Driver> clusterManager, ClusterIconFactory iconProvider) {
        // The application context is used for the base renderer and the IconGenerator, while the
        // caller's context only inflates the layout.
        super(context.getApplicationContext(), map, clusterManager);
        this.iconProvider = iconProvider;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconGenerator = new IconGenerator(context.getApplicationContext());
        View clusterView = inflater.inflate(R.layout.driver_cluster_layout, null);
        clusterImage = (ImageView) clusterView.findViewById(R.id.cluster_image);
        iconGenerator.setContentView(clusterView);
    }

    /**
     * A driver that is not a car counts as a moto. Two cars and one other give ic_all_vehicle,
     * three others give ic_moto, and all cars or an empty cluster give ic_car.
     */
    private int getClusterIcon(Cluster<Driver> cluster) {
        int carCount = 0;
        int motoCount = 0;
        for (Driver driver : cluster.getItems()) {
            if (driver.isActiveVehicleACar()) {
                carCount++;
            } else {
                motoCount++;
            }
        }
        return motoCount > 0 && carCount > 0 ? R.drawable.ic_all_vehicle :
                motoCount > 0 ? R.drawable.ic_moto : R.drawable.ic_car;
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Driver> cluster, MarkerOptions markerOptions) {
        int iconResId = getClusterIcon(cluster);
        clusterImage.setImageResource(iconResId);

        // makeIcon renders the shared view with the count as text, so the image set just above
        // must be in place first.
        Bitmap icon = iconGenerator.makeIcon(String.valueOf(cluster.getSize()));
        markerOptions.anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    protected void onBeforeClusterItemRendered(Driver driver, MarkerOptions markerOptions) {
        // A driver without an active vehicle passes a null type to the icon factory.
        String vehicleType = driver.getActiveVehicle() != null ?
                driver.getActiveVehicle().getVehicleType() : null;

        Bitmap icon = iconProvider.getIconForType(vehicleType);
        markerOptions.anchor(0.5f, 0.5f)
                .title(driver.getMember().getFullName())
                .icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<Driver> cluster) {
        // Two or more drivers form a cluster marker; a single driver is always drawn as its own
        // marker.
        return cluster.getSize() > 1;
    }
}

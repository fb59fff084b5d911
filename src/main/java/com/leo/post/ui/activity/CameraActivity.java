/*
 * Sets up the camera screen according to the from extra, which defaults to 1: with 1 it applies a
 * remix parsed from JSON, with 2 it loads data and sets a material path and background id, and
 * with 3 it loads data and sets a source Uri. Back follows the fragment's mode, and onStop turns
 * the camera off.
 */
package com.leo.post.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.leo.post.R;
import com.leo.post.model.RemixModel;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.fragment.CameraFragment;

public class CameraActivity extends AppCompatActivity implements FragmentInteractionListener {

    private CameraFragment cameraFragment;

    private int from = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
        from = getIntent().getIntExtra("from", 1);
        switch (from) {
            case 1:
                // The same JSON text is passed along with the parsed RemixModel.
                String remixJson = getIntent().getStringExtra("remix_model");
                RemixModel model = new Gson().fromJson(remixJson, RemixModel.class);
                cameraFragment.applyRemix(model, remixJson);
                break;
            case 2:
                cameraFragment.loadData();
                String materialPath = getIntent().getStringExtra("path");
                String id = getIntent().getStringExtra("background_id");
                cameraFragment.setMaterial(materialPath, id);
                break;
            case 3:
                cameraFragment.loadData();
                Uri path = getIntent().getData();
                cameraFragment.setSourePath(path);
                break;
        }
    }

    @Override
    public void onFragmentInteraction(int position) {

    }

    @Override
    public void onBackPressed() {
        // Modes 1 and unknown values leave normally, mode 2 only closes the chooser, and modes 3
        // and 4 swallow Back.
        switch (cameraFragment.getMode()) {
            case 1:
                super.onBackPressed();
                break;
            case 2:
                cameraFragment.hideChooseLayout();
                break;
            case 3:
                return;
            case 4:
                return;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers an onStop when the fragment was not found in the layout.
        if (cameraFragment != null)
            cameraFragment.cameraSwitch(false);
    }
}

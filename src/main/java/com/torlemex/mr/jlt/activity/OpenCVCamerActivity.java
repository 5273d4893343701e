/*
 * Hosts an OpenCV camera screen: onCreate sets the act_opencv_camaer layout and, on a fresh start
 * only, adds a new OpenCVCameraFragment into the R.id.context container in a single fragment
 * transaction.
 */
package com.torlemex.mr.jlt.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.fragment.OpenCVCameraFragment;

public class OpenCVCamerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_opencv_camaer);

        if (savedInstanceState != null) return; // the restored camera fragment is already in R.id.context
        OpenCVCameraFragment openCVCameraFragment = new OpenCVCameraFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.context,openCVCameraFragment);
        // commit schedules the transaction, so the fragment attaches after onCreate returns rather
        // than at this line.
        transaction.commit();


    }
}

/*
 * Camera screen for bill photos. The callers have already been granted the camera and storage
 * permissions. It shows the back camera's preview; each press of the capture button saves the
 * camera's JPEG to a file in the app's pictures folder. Done returns RESULT_OK with imagelist (the
 * paths of the files written, in order) and echoes the position and eventid extras it was started
 * with; the thumbnail opens the taken photos in Image_Explorer_Activity, which may delete some.
 * Back or up returns RESULT_CANCELED.
 */
package com.elranor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Camera_Preview_Activity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback {

    private static final int IMAGE_EXPLORER_REQUEST_CODE = 101;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private boolean mSurfaceReady;
    private boolean mTakingPicture;
    private ArrayList<String> mImageList = new ArrayList<String>();
    private TextView mDoneButton;
    private TextView mCountText;
    private ImageView mThumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_preview_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_preview);
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);

        findViewById(R.id.capture_button).setOnClickListener(this);
        mDoneButton = (TextView) findViewById(R.id.done_button);
        mDoneButton.setOnClickListener(this);
        mCountText = (TextView) findViewById(R.id.image_count_txt);
        mThumbnail = (ImageView) findViewById(R.id.thumbnail_image);
        mThumbnail.setOnClickListener(this);

        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList("imagelist");
            if (saved != null) {
                mImageList = saved;
            }
        }
        updateCaptured();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("imagelist", mImageList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            mCamera = null;
        }
        if (mCamera == null) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCamera.setDisplayOrientation(90);
        if (mSurfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mTakingPicture = false;
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            mCamera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.capture_button:
                if (mCamera != null && !mTakingPicture) {
                    mTakingPicture = true;
                    mCamera.takePicture(null, null, this);
                }
                break;
            case R.id.done_button:
                if (!mImageList.isEmpty()) {
                    Intent result = new Intent();
                    result.putExtra("imagelist", mImageList);
                    result.putExtra("position", getIntent().getIntExtra("position", -1));
                    result.putExtra("eventid", getIntent().getStringExtra("eventid"));
                    setResult(RESULT_OK, result);
                    finish();
                }
                break;
            case R.id.thumbnail_image:
                if (!mImageList.isEmpty()) {
                    Intent intent = new Intent(this, Image_Explorer_Activity.class);
                    intent.putExtra("extra", mImageList);
                    intent.putExtra("position", mImageList.size() - 1);
                    intent.putExtra("FROM", "");
                    startActivityForResult(intent, IMAGE_EXPLORER_REQUEST_CODE);
                }
                break;
        }
    }

    /** Saves the JPEG delivered by the camera and restarts the preview for the next photo. */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        mTakingPicture = false;
        File file = saveImage(data);
        if (file != null) {
            mImageList.add(file.getAbsolutePath());
            updateCaptured();
        } else {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
        if (mCamera != null) {
            try {
                mCamera.startPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private File saveImage(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "bill_" + System.currentTimeMillis() + "_" + mImageList.size() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void updateCaptured() {
        int count = mImageList.size();
        mCountText.setText(getString(R.string.image_count_txt, count));
        mDoneButton.setEnabled(count > 0);
        if (count > 0) {
            Bitmap thumb = decodeThumbnail(mImageList.get(count - 1));
            if (thumb != null) {
                mThumbnail.setImageBitmap(thumb);
            }
            mThumbnail.setVisibility(View.VISIBLE);
        } else {
            mThumbnail.setVisibility(View.GONE);
        }
    }

    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_EXPLORER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> remaining = data.getStringArrayListExtra("extra");
            if (remaining != null) {
                mImageList = remaining;
                updateCaptured();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

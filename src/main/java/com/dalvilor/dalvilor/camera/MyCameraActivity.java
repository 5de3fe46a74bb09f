/*
 * Camera screen built on Fotoapparat that captures a limited number of photos into the app's
 * external "Notes" files folder and returns them as an Image list. Instead, it can hand off to a
 * system video capture and return that file's path. Intent extras set the file name prefix
 * (default "photo"), the photo limit (default 1), the starting page number (default 1) and whether
 * the video button is shown. Each capture writes prefix_page.jpg, records an Image, previews the
 * file and advances the page. The camera starts and stops with onStart and onStop, but only once
 * PermissionsDelegate reports the camera permission as granted.
 */
package com.dalvilor.dalvilor.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.utils.CameraUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.result.BitmapPhoto;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.result.WhenDoneListener;
import io.fotoapparat.view.CameraView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static io.fotoapparat.log.LoggersKt.fileLogger;
import static io.fotoapparat.log.LoggersKt.logcat;
import static io.fotoapparat.log.LoggersKt.loggers;
import static io.fotoapparat.result.transformer.ResolutionTransformersKt.scaled;
import static io.fotoapparat.selector.AspectRatioSelectorsKt.standardRatio;
import static io.fotoapparat.selector.FlashSelectorsKt.autoFlash;
import static io.fotoapparat.selector.FlashSelectorsKt.autoRedEye;
import static io.fotoapparat.selector.FlashSelectorsKt.off;
import static io.fotoapparat.selector.FlashSelectorsKt.torch;
import static io.fotoapparat.selector.FocusModeSelectorsKt.autoFocus;
import static io.fotoapparat.selector.FocusModeSelectorsKt.continuousFocusPicture;
import static io.fotoapparat.selector.FocusModeSelectorsKt.fixed;
import static io.fotoapparat.selector.LensPositionSelectorsKt.back;
import static io.fotoapparat.selector.LensPositionSelectorsKt.front;
import static io.fotoapparat.selector.PreviewFpsRangeSelectorsKt.highestFps;
import static io.fotoapparat.selector.ResolutionSelectorsKt.highestResolution;
import static io.fotoapparat.selector.SelectorsKt.firstAvailable;
import static io.fotoapparat.selector.SensorSensitivitySelectorsKt.highestSensorSensitivity;

public class MyCameraActivity extends AppCompatActivity {

    private static final String LOGGING_TAG = "MyCameraActivity";
    public static final String NOTES_ROOT_FOLDER_NAME = "Notes";
    public static final String PROFILE_ROOT_FOLDER_NAME = "profile";
    public static final String ALLOW_VIDEO = "allow_video";
    public static final String INTENT_EXTRA_IMAGES ="images";
    public static final String INTENT_EXTRA_IMAGES_ALLOWED ="images_allowed";
    public static final String INTENT_EXTRA_PAGE_NUMBER ="page_number";
    /**
     * Used when switching lenses. Each firstAvailable picks the first option the
     * device supports, e.g. continuous focus falls back to auto, then fixed.
     */
    private CameraConfiguration cameraConfiguration = CameraConfiguration.builder().
            photoResolution(standardRatio(highestResolution())).
            focusMode(firstAvailable(
                    continuousFocusPicture(),
                    autoFocus(),
                    fixed()
            )).
            flash(firstAvailable(autoRedEye(),
                    autoFlash(),
                    torch(),
                    off())).
            previewFpsRange(highestFps()).
            sensorSensitivity(highestSensorSensitivity()).
            frameProcessor(new SampleFrameProcessor()).
            build();
    private CameraView cameraView;
    private Fotoapparat fotoapparat;
    /**
     * Gates every start and stop call so Fotoapparat is never started without the camera
     * permission.
     */
    private boolean hasCameraPermission;
    private final PermissionsDelegate permissionsDelegate = new PermissionsDelegate(this);
    private String notesName;
    /**
     * Photos taken in this session, returned through the Done button; its initial capacity is not
     * a limit.
     */
    private ArrayList<Image> images;
    private int imagesAllowed;
    /**
     * Next page number to write; it is checked against imagesAllowed before each capture and
     * advanced after it.
     */
    private int pageNumber;
    private boolean allowVideo;
    /**
     * Starts false to match the back lens chosen in createFotoapparat; each switch toggles it.
     */
    private boolean frontLens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_camera);
        cameraView = findViewById(R.id.cameraView);

        // Without permission the camera view keeps its layout visibility and waits for
        // onRequestPermissionsResult to reveal it.
        hasCameraPermission = permissionsDelegate.hasCameraPermission();
        if (hasCameraPermission) {
            cameraView.setVisibility(View.VISIBLE);
        } else {
            permissionsDelegate.requestCameraPermission();
        }
        // Fotoapparat is built even without permission, because the listeners below and
        // switchCameraOnClick call into it; only start is deferred.
        fotoapparat = createFotoapparat();
        takePictureOnClick();
        focusOnClick();
        switchCameraOnClick();
        toggleTorchOnSwitch();
        zoomSeekBar();
        allowVideo=getIntent().getBooleanExtra(ALLOW_VIDEO,false);
        if (allowVideo)
            ViewUtil.showView(findViewById(R.id.record_video));
        notesName=getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(notesName))
            notesName="photo";
        imagesAllowed=getIntent().getIntExtra(INTENT_EXTRA_IMAGES_ALLOWED,1);
        pageNumber=getIntent().getIntExtra(INTENT_EXTRA_PAGE_NUMBER,1);
        // With images_allowed 3 and page_number 1, captures for pages 1, 2 and 3 succeed and a
        // fourth is refused.
        images=new ArrayList<>(imagesAllowed);
        doneButtonOnClick();
        onVideoClick();
    }

    private void onVideoClick() {
        findViewById(R.id.record_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is stopped first so the external video app can open the device
                // camera.
                if (hasCameraPermission)
                    fotoapparat.stop();
                // The recorded file's path comes back through onActivityResult.
                CameraUtil.dispatchTakeVideoIntent(MyCameraActivity.this);
            }
        });
    }

    private void doneButtonOnClick() {
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no photos the activity finishes without setResult, so the caller receives
                // RESULT_CANCELED.
                if (!images.isEmpty()){
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(INTENT_EXTRA_IMAGES, images);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    finish();
                }
            }
        });
    }

    private Fotoapparat createFotoapparat() {

        // The preview is center-cropped to fill the view and starts on the back lens; logs go both
        // to logcat and to a file. Camera errors are only shown as a long toast, and the screen
        // stays open.
        return Fotoapparat
                .with(this)
                .into(cameraView)
                .previewScaleType(ScaleType.CenterCrop)
                .lensPosition(back())
                .frameProcessor(new SampleFrameProcessor())
                .logger(loggers(
                        logcat(),
                        fileLogger(this)
                ))
                .cameraErrorCallback(new CameraErrorListener() {
                    @Override
                    public void onError(@NotNull CameraException e) {
                        Toast.makeText(MyCameraActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                })
                .build();
    }

    private void zoomSeekBar() {
        ((SeekBar) findViewById(R.id.zoomSeekBar)).setOnSeekBarChangeListener(new OnProgressChanged() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Zoom is the bar's fraction of its maximum, 0 to 1; progress 50 of a maximum of
                // 100 gives 0.5.
                fotoapparat.setZoom((float) progress / seekBar.getMax());
            }
        });
    }

    private void switchCameraOnClick() {
        final View switchCameraButton = findViewById(R.id.switchCamera);

        // The switch button is hidden and gets no listener when the device has no front lens.
        boolean isFotoapparatAvailable = fotoapparat.isAvailable(front());
        switchCameraButton.setVisibility(isFotoapparatAvailable ? View.VISIBLE : View.GONE);

        if (isFotoapparatAvailable){
            switchCameraOnClick(switchCameraButton);
        }
    }

    private void toggleTorchOnSwitch() {
        final SwitchCompat torchSwitch = findViewById(R.id.torchSwitch);
        torchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switching on forces the torch, and switching off turns the flash off, replacing
                // the flash mode chosen by cameraConfiguration until the next lens switch applies
                // that configuration again.
                fotoapparat.updateConfiguration(
                        UpdateConfiguration.builder()
                                .flash(isChecked
                                        ? torch()
                                        : off()
                                )
                                .build()
                );
            }
        });
    }

    private void switchCameraOnClick(View switchCameraButton) {
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLens = !frontLens;
                // The flag is toggled before switching, so the first tap moves to the front lens
                // with the shared configuration.
                fotoapparat.switchTo(frontLens ? front() : back(), cameraConfiguration);
            }
        });
    }

    private void focusOnClick() {
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fotoapparat.autoFocus();
            }
        });
    }

    private void takePictureOnClick() {
        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked against the page number, not the list size, so a caller
                // that starts at a later page gets fewer captures.
                if (pageNumber>imagesAllowed){
                    Toast.makeText(MyCameraActivity.this, "you can't upload more than "+imagesAllowed+" photos", Toast.LENGTH_SHORT).show();
                }else {
                    takePicture();
                }
            }
        });
    }

    /**
     * The Image is added to the list, with a random number as its id, before the photo is saved,
     * and the file name uses the current page. With prefix "Math" on page 2, the file is
     * Math_2.jpg.
     */
    private void takePicture() {
        PhotoResult photoResult = fotoapparat.takePicture();
        final File file = new File(getExternalFilesDir(NOTES_ROOT_FOLDER_NAME),getImageName());
        Image image=new Image(""+(new Random()).nextInt(),file.getName(), file.getPath(),false);
        images.add(image);
        photoResult.saveToFile(file);
        // The quarter-scale bitmap only signals that the capture produced a photo; the preview
        // itself is loaded from the saved file.
        photoResult
                .toBitmap(scaled(0.25f))
                .whenDone(new WhenDoneListener<BitmapPhoto>() {
                    @Override
                    public void whenDone(@Nullable BitmapPhoto bitmapPhoto) {
                        if (bitmapPhoto == null) {
                            Log.e(LOGGING_TAG, "Couldn't capture photo.");
                            return;
                        }
                        ImageView imageView = findViewById(R.id.result);
                        // Glide is skipped when the activity is finishing, so no load is started
                        // against a closing activity.
                        if (!MyCameraActivity.this.isFinishing()){
                            // Memory and disk caches are bypassed because a file name can be
                            // reused, which would otherwise show an older photo stored under the
                            // same path.
                            Glide.with(MyCameraActivity.this).load(file)
                                    .thumbnail(0.2f)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true))
                                    .into(imageView);
                        }
                    }
                });
        // The page advances right away, not in the callback, so a quick second capture gets a new
        // file name.
        pageNumber=pageNumber+1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasCameraPermission) {
            fotoapparat.start();
        }
    }

    private String getImageName(){
        return notesName + "_" +pageNumber+".jpg";
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (hasCameraPermission)
            fotoapparat.stop();
    }

    /**
     * Permission may be granted after onStart has already run without starting the camera, so the
     * camera is started here and its view is shown.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsDelegate.handlePermissionResult(requestCode, permissions, grantResults)) {
            hasCameraPermission = true;
            fotoapparat.start();
            cameraView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Frame processor that leaves each preview frame untouched.
     */
    private class SampleFrameProcessor implements  FrameProcessor {
        @Override
        public void process(@NotNull Frame frame) {
            // Perform frame processing, if needed
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful video capture is handled; it returns the path from
        // CameraUtil.actualFile and closes the screen. Any other result leaves the camera screen
        // open.
        if (resultCode == RESULT_OK && requestCode == CameraUtil.REQUEST_VIDEO_CAPTURE) {
            Intent intent = new Intent();
            intent.putExtra("file_path", CameraUtil.actualFile.getPath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

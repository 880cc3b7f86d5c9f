/*
 * Switches the camera torch on and off through the Camera held by CameraManager, after checking
 * once at construction whether the device reports a flash.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.camera;

import android.content.Context;
import android.hardware.Camera;

import com.belvelor.zksrmystore.function.business.goodsManage.camera2.CameraManager;

public class FlashController {
    boolean flashAvailable;
    Camera camera;
    public FlashController(Context context) {
        flashAvailable = true;
        // If the feature is missing, both methods below return false without touching the camera.
        if(!context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")){
            flashAvailable = false;
        }
    }
    public boolean turnOnFlash(){
        if(flashAvailable){
            // The camera is fetched again on each call, and any exception from reading or setting
            // parameters is swallowed, so true means only that a flash is reported.
            try {
                camera = CameraManager.get().getCamera();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }
    public boolean turnOffFlash(){
        if(flashAvailable){
            try {
                camera = CameraManager.get().getCamera();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }
}

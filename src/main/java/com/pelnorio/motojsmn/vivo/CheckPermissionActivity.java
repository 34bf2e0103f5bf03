/*
 * Asks for runtime permissions one at a time and reports the outcome through two abstract
 * callbacks. requestRunTimePermission(String...) stores the list and checks the entry at index.
 * Each permission that is already held, or is granted in onRequestPermissionsResult, goes through
 * nextPermission, which records it, advances index and then either calls onGrantedAll or checks
 * the next entry. The first denial calls onDenied and stops the chain. Neither index nor
 * grantedPermission is ever reset, so a second call starts at the old index.
 */
package com.pelnorio.motojsmn.vivo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CheckPermissionActivity extends Activity{
    private List<String> permissionList;
    /**
     * Tags every request made here; onRequestPermissionsResult ignores results that carry any
     * other code.
     */
    private final int REQUEST_CODE = 996;

    public abstract void onGrantedAll();
    public abstract void onDenied();

    private List<String> grantedPermission = new ArrayList<>();
    private int index= 0;

    /**
     * Needs at least one permission, because an empty array makes get(index) throw.
     */
    protected void requestRunTimePermission(String...permission) {
        permissionList = Arrays.asList(permission);
        if (ContextCompat.checkSelfPermission(this, permissionList.get(index)) != PackageManager.PERMISSION_GRANTED) {
            requestRunTimePermission(permissionList.get(index));
        } else {
            nextPermission();
        }

    }

    private void requestRunTimePermission(String permission){
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE);
        }else{
            nextPermission();
        }
    }

    private void nextPermission(){
        grantedPermission.add(permissionList.get(index));
        index++;
        // Example: with two permissions, recording the second makes both sizes 2 and calls
        // onGrantedAll; after the first, index is 1 and the next one is checked.
        if ((grantedPermission.size() == permissionList.size()) && permissionList.containsAll(grantedPermission)){
            onGrantedAll();
        }else{
            requestRunTimePermission(permissionList.get(index));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) return;
        // An empty result, as Android reports for an interrupted request, leaves the chain stopped
        // without calling either callback.
        if (grantResults.length <= 0) return;
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED){
            onDenied();
        }else{
            nextPermission();
        }
    }
}

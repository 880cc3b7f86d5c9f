// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3, not served by Maven Central): checks each
// permission with ContextCompat.checkSelfPermission, asks Android for the missing ones through a
// headless fragment and emits the outcome once Android answers.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    /** One Permission per name, in the order given. */
    public Observable<Permission> requestEach(String... permissions) {
        return request(false, permissions);
    }

    /** One Permission for all names: granted only if every one is. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return request(true, permissions);
    }

    /**
     * Given no permission names, this stub asks Android for nothing and completes at once:
     * requestEach emits nothing, and requestEachCombined emits one granted Permission with an
     * empty name. RxPermissions instead throws IllegalArgumentException when it is given no
     * permission.
     */
    private Observable<Permission> request(final boolean combined, final String... permissions) {
        return Observable.create(emitter -> requestFragment().request(permissions, results -> {
            if (combined) {
                boolean granted = true;
                boolean rationale = false;
                for (Permission p : results) {
                    granted &= p.granted;
                    rationale |= p.shouldShowRequestPermissionRationale;
                }
                emitter.onNext(new Permission(TextUtils.join(", ", permissions), granted, rationale));
            } else {
                for (Permission p : results) {
                    emitter.onNext(p);
                }
            }
            emitter.onComplete();
        }));
    }

    private RequestFragment requestFragment() {
        RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    interface Callback {
        void onResult(List<Permission> results);
    }

    /** Headless fragment that receives Android's answer to the permission dialog. */
    public static class RequestFragment extends Fragment {
        private final SparseArray<Object[]> pending = new SparseArray<>();
        private int lastCode;

        void request(String[] permissions, Callback callback) {
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (!isGranted(name)) {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                callback.onResult(results(permissions, new String[0], new int[0]));
                return;
            }
            lastCode = (lastCode + 1) & 0xff;
            pending.put(lastCode, new Object[] {permissions, callback});
            requestPermissions(missing.toArray(new String[0]), lastCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            Object[] request = pending.get(requestCode);
            if (request == null) {
                return;
            }
            pending.remove(requestCode);
            ((Callback) request[1]).onResult(results((String[]) request[0], names, grantResults));
        }

        /** Android's answer where it gave one, else the current state. */
        private List<Permission> results(String[] permissions, String[] names, int[] grantResults) {
            List<Permission> results = new ArrayList<>();
            for (String name : permissions) {
                boolean granted = isGranted(name);
                for (int i = 0; i < names.length && i < grantResults.length; i++) {
                    if (name.equals(names[i])) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                results.add(new Permission(name, granted,
                        !granted && shouldShowRequestPermissionRationale(name)));
            }
            return results;
        }

        private boolean isGranted(String name) {
            return ContextCompat.checkSelfPermission(requireContext(), name) == PackageManager.PERMISSION_GRANTED;
        }
    }
}

// Stand-in for the RxPermissions library: asks for runtime permissions through a headless platform fragment,
// whose answer Android hands to that fragment directly (not through the activity's onRequestPermissionsResult).
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Requests runtime permissions through a headless platform fragment that receives the system's
 * answer. After that answer, the fragment emits one Permission per requested name, completes, and
 * removes itself. If every name is already granted, the results are emitted at once without adding
 * the fragment.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Emits one Permission per name, in the given order. If some are not granted yet they are
     * requested first and everything is emitted after the user's answer.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> ask = new ArrayList<>();
                for (String p : permissions) {
                    if (!isGranted(p)) {
                        ask.add(p);
                    }
                }
                if (ask.isEmpty()) {
                    for (String p : permissions) {
                        emitter.onNext(new Permission(p, true, false));
                    }
                    emitter.onComplete();
                    return;
                }
                PermissionsFragment f = new PermissionsFragment();
                f.owner = RxPermissions.this;
                f.permissions = permissions;
                f.emitter = emitter;
                mActivity.getFragmentManager().beginTransaction().add(f, TAG).commitNow();
                f.requestPermissions(ask.toArray(new String[ask.size()]), 42);
            }
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 无界面的 Fragment，只用来接收权限请求的结果 */
    public static class PermissionsFragment extends Fragment {
        RxPermissions owner;
        String[] permissions;
        ObservableEmitter<Permission> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            if (emitter == null) {
                return;
            }
            for (String p : permissions) {
                boolean granted = owner.isGranted(p);
                emitter.onNext(new Permission(p, granted, !granted && shouldShowRequestPermissionRationale(p)));
            }
            emitter.onComplete();
            emitter = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

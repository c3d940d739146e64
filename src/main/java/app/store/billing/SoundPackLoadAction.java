/*
 * Runs one of two store tasks picked by kind: opening the billing connection with a listener bound
 * to the presenter, or, after sound packs load, showing an error through the presenter's view when
 * none arrived.
 */
package app.store.billing;

import android.util.Log;

import com.zh.chordslooper.R;
import com.zh.chordslooper.model.SoundPack;

import com.android.billingclient.api.BillingClient;

import io.reactivex.functions.Action;

import java.util.List;

public final class SoundPackLoadAction implements Action {

    public final int kind;
    public final StorePresenter target;

    public SoundPackLoadAction(int kind, StorePresenter target) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void run() {
        // kind 0 starts the billing connection, kind 1 handles completion of the sound pack load
        switch (kind) {
            case 0:
                BillingClient client = target.billingClient;
                // With no billing client the action does nothing.
                if (client != null) {
                    client.startConnection(new BillingConnectionListener(target));
                }
                break;
            case 1:
                Log.d("zzz", "onComplete");
                List<SoundPack> packs = target.soundPacks;
                // A null list and an empty list both count as a failed load.
                if (packs == null || packs.isEmpty()) {
                    SoundPackView view = target.view;
                    if (view != null) {
                        view.showMessage(R.string.error_message);
                    }
                }

                break;
            default:
                // Any kind other than 0 or 1 ends in a NullPointerException, since throwing null
                // raises one.
                throw null;
        }
    }

}

package app.store.billing;

import android.util.Log;

import com.zh.chordslooper.R;
import com.zh.chordslooper.model.SoundPack;

import com.android.billingclient.api.BillingClient;

import io.reactivex.functions.Action;

import java.util.List;

public final class SoundPackLoadAction implements Action {

    public final int kind;
    /**
     * Both kinds cast this to StorePresenter, so anything else fails with ClassCastException.
     */
    public final Object target;

    public SoundPackLoadAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void run() {
        // kind 0 starts the billing connection, kind 1 handles completion of the sound pack load
        switch (kind) {
            case 0:
                StorePresenter presenter = (StorePresenter) target;
                BillingClient client = presenter.billingClient;
                // Without a billing client, no connection is attempted.
                if (client != null) {
                    client.startConnection(new BillingConnectionListener(presenter));
                }
                break;
            case 1:
                Log.d("zzz", "onComplete");
                List<SoundPack> packs = ((StorePresenter) target).soundPacks;
                // A finished load that yields no packs, null or empty, shows the error.
                if (packs == null || packs.isEmpty()) {
                    SoundPackView view = ((StorePresenter) target).view;
                    if (view != null) {
                        view.showMessage(R.string.error_message);
                    }
                }

                break;
            default:
                // Any kind other than 0 or 1 ends here, and throwing null raises a
                // NullPointerException.
                throw null;
        }
    }

}

/*
 * Dialog shown after a lost round that offers two choices. Cancel reports false and the continue
 * button reports true to the listener set through setListener, and the dialog then dismisses
 * itself either way. With no listener set, both buttons only dismiss. show first removes this
 * fragment from the manager in its own transaction and then shows it; any exception from that
 * sequence is printed, not thrown.
 */
package talrovik.dollMachine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import talrovik.game.view.MaskImageView;
import talrovik.interfaces.OnDownMachineListener;
import talrovik.tuibiji.daishugrabdoll.R;

public class DollMachineFailFragment extends DialogFragment {

    private MaskImageView btnContinueAgain;
    private OnDownMachineListener listener;

    public void setListener(OnDownMachineListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style and the dialog theme are applied in onCreate, before the dialog and
        // its view are built, which is when setStyle has to be called.
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.doll_machine_fail_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View rootView) {
        btnContinueAgain = rootView.findViewById(R.id.dialog_continute_again);

        rootView.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onIsDownMachine(false);
            }
            dismiss();
        });

        btnContinueAgain.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIsDownMachine(true);
            }
            dismiss();
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

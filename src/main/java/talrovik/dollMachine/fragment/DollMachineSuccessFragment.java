/*
 * A dialog that asks the player whether to play again after a successful round, using a no-title
 * style with a custom theme. Each of its two buttons reports a boolean choice to an optional
 * listener and then closes the dialog. Overriding show first removes this instance from the
 * fragment manager, so an instance that is already added can be shown again.
 */
package talrovik.dollMachine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import talrovik.game.view.MaskImageView;
import talrovik.interfaces.OnDownMachineListener;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 娃娃机上下机成功对话框
 */
public class DollMachineSuccessFragment extends DialogFragment {

    /**
     * May stay null; the buttons then only dismiss the dialog without reporting a choice.
     */
    private OnDownMachineListener listener;

    public void setListener(OnDownMachineListener listener) {
        this.listener = listener;
    }

    private MaskImageView btnContinueAgain;


    @Override
    public void show(FragmentManager manager, String tag) {
        // Removing this fragment before showing keeps show from failing on an instance that is
        // already added; an exception from either step is only printed, and the dialog is then not
        // shown.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.doll_machine_success_fragment, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        btnContinueAgain = view.findViewById(R.id.dialog_continute_again);



        // The cancel button reports false and the continue button reports true; both dismiss the
        // dialog whether or not a listener is set.
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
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

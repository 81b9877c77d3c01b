/*
 * Callback that passes a single isDownMachine boolean to the implementer.
 */
package talrovik.interfaces;

public interface OnDownMachineListener {
    void onIsDownMachine(boolean isDownMachine);
}

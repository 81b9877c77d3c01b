/*
 * Declares what a view delegate must supply: building its layout from an inflater and container,
 * and exposing the root view, options menu id, toolbar and widget setup.
 */
package talrovik.base.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IDelegate {
    void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View getRootView();

    int getOptionsMenuId();

    void initWidget();

    Toolbar getToolbar();

}

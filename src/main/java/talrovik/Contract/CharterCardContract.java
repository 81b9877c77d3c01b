/*
 * Declares the model, presenter and view roles for the charter-card list: the presenter takes a
 * user id and page number, the model loads that page of cards, and the view receives the resulting
 * list to display.
 */
package talrovik.Contract;

import java.util.ArrayList;

import talrovik.bean.CharterCard;
import talrovik.interfaces.BaseView;
import talrovik.presenter.BasePresenter;

public interface CharterCardContract {


    interface Model{
        /**
         *加载包月卡的数据
         */
        ArrayList<CharterCard> loadCharterCardList(String userId, int pageNum);
    }

    interface Presenter extends BasePresenter {
        /**
         *请求用户包月卡数据
         */
        void getCharterCardList(String userId, int pageNum);
    }


    /**
     * Binding BaseView to this contract's Presenter ties each view to the matching presenter type
     * declared above.
     */
    interface View extends BaseView<Presenter> {
        /**
         *展示包月卡列表
         */
        void updateRecyclerView(ArrayList<CharterCard> charterCardArrayList);
    }
}

/*
 * Holds the users attached to a room as a list of AboutListBean entries and derives counts and
 * status from it. Both getRoomCount overloads and getReserveCount treat a null or empty list as
 * zero, while getRoomOneUser returns null in that case. getGameType reads the first entry's
 * user_game flag, and getReserveCount walks the list in order, so list order decides queue
 * position. Each entry keeps its flags as "y"/"n" strings and turns them into booleans through
 * isAbout and isGame.
 */
package talrovik.bean;

import android.content.Context;

import java.util.List;

import talrovik.enums.GameStatusTypeEnum;
import talrovik.tuibiji.daishugrabdoll.R;

public class RoomUser {


    private List<AboutListBean> aboutList;

    public List<AboutListBean> getAboutList() {
        return aboutList;
    }

    public void setAboutList(List<AboutListBean> aboutList) {
        this.aboutList = aboutList;
    }

    /**
     * Fills the str_room_count resource format with the list size as text, passing "0" when the
     * list is null; for example, three entries apply the format to "3".
     */
    public String getRoomCount(Context context) {
        return String.format(context.getString(R.string.str_room_count), aboutList != null ? aboutList.size() + "" : "0");
    }

    public AboutListBean getRoomOneUser() {
        if (aboutList != null && aboutList.size() > 0) {
            return aboutList.get(0);
        }
        return null;
    }
    public int getRoomCount(){
        return  aboutList!=null?aboutList.size():0;
    }
    /**
     * Returns RESERVE when the first entry's user_game is "y" and START otherwise; it expects at
     * least one entry, because it reads getRoomOneUser() directly.
     */
    public GameStatusTypeEnum getGameType() {
        return getRoomOneUser().isGame()? GameStatusTypeEnum.RESERVE:GameStatusTypeEnum.START;
    }

    /**
     * 排队人数
     * @param user_id
     */
    public int getReserveCount(String user_id){
        if(aboutList==null ||aboutList.size()<=0) return 0;
        int reserveCount = 0; // 用来指代排队人数
        for (int j = 0 ; j < aboutList.size();j++){
            AboutListBean item = aboutList.get(j);
            // Stops at the first entry whose id matches, so only entries ahead of that user are
            // counted. For example, [y, n, y, user] gives 2; if no entry matches, every reserved
            // entry is counted. Entries need a non-null user_id for this comparison.
            if(item.getUser_id().equals(user_id)){
                break;
            }

            if(item.isAbout()){ // 已预约则计入排队人数
                reserveCount++;
            }
        }
        return reserveCount;
    }

    public static class AboutListBean {
        /**
         * user_game : y
         * is_about : n
         */
        private long comeTime;
        private String user_id;
        private String user_img;
        private String user_nickname;
        private String is_about;
        private String user_game;
        private int index; //用来标志数组的下标

        /**
         * Only the exact lowercase "y" gives true; "n" or any other text gives false.
         */
        public boolean isAbout() {
            return is_about.equals("y");
        }

        public boolean isGame() {
            return user_game.equals("y");
        }

        public long getComeTime() {
            return comeTime;
        }

        public void setComeTime(long comeTime) {
            this.comeTime = comeTime;
        }
        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getIs_about() {
            return is_about;
        }

        public void setIs_about(String is_about) {
            this.is_about = is_about;
        }

        public String getUser_game() {
            return user_game;
        }

        public void setUser_game(String user_game) {
            this.user_game = user_game;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

}

/*
 * Holds one carousel entry as received: id, link URL, way code, order, name and image, each kept
 * as a string with plain accessors and no checks.
 */
package talrovik.bean;

public class Carousel {

    /**
     * carousel_id : 1
     * carousel_url : https://www.baidu.com
     * carousel_way : 20
     * carousel_order : 99
     * carousel_name : 轮播图1
     */

    private String carousel_id;
    private String carousel_url;
    private String carousel_way;
    /**
     * The order is text, so sorting on it compares characters: "10" sorts before "9" unless
     * callers parse it as a number first.
     */
    private String carousel_order;
    private String carousel_name;
    /**
     * The image field is not in the sample above, but it is read and written the same way as the
     * other fields.
     */
    private String carousel_img;

    public String getCarousel_id() {
        return carousel_id;
    }

    public void setCarousel_id(String carousel_id) {
        this.carousel_id = carousel_id;
    }

    public String getCarousel_url() {
        return carousel_url;
    }

    public void setCarousel_url(String carousel_url) {
        this.carousel_url = carousel_url;
    }

    public String getCarousel_way() {
        return carousel_way;
    }

    public void setCarousel_way(String carousel_way) {
        this.carousel_way = carousel_way;
    }

    public String getCarousel_order() {
        return carousel_order;
    }

    public void setCarousel_order(String carousel_order) {
        this.carousel_order = carousel_order;
    }

    public String getCarousel_name() {
        return carousel_name;
    }

    public void setCarousel_name(String carousel_name) {
        this.carousel_name = carousel_name;
    }

    public String getCarousel_img() {
        return carousel_img;
    }

    public void setCarousel_img(String carousel_img) {
        this.carousel_img = carousel_img;
    }
}

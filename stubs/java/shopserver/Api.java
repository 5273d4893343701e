// Replacement for the app's shop server (an OpenCart-style server that can't be had): the api/<route> dispatcher,
// one method per route group, answering from the store with the JSON shapes the app's beans read.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import shopserver.ShopServer.Part;
import shopserver.ShopServer.Req;
import shopserver.Store.Address;
import shopserver.Store.CartLine;
import shopserver.Store.Category;
import shopserver.Store.Coupon;
import shopserver.Store.Customer;
import shopserver.Store.Held;
import shopserver.Store.History;
import shopserver.Store.Option;
import shopserver.Store.OptionValue;
import shopserver.Store.Order;
import shopserver.Store.PanoGroup;
import shopserver.Store.Product;
import shopserver.Store.Return;
import shopserver.Store.Review;
import shopserver.Store.Session;
import shopserver.Store.Shop;
import shopserver.Store.Street;

final class Api {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final int PAGE = 10;
    private static final int NEAR = 50000, STREET = 5000; // metres
    private static final double DEFAULT_LAT = 39.910949, DEFAULT_LNG = 116.504959; // the app's own fallback
    private final Store st;

    Api(Store st) {
        this.st = st;
    }

    // null: no such route
    Object handle(String route, Req r, Session s) throws IOException {
        if (route.equals("token")) return m("success", "API session started", "api_token", st.newToken());
        int slash = route.indexOf('/');
        if (slash < 0) return null;
        String group = route.substring(0, slash), action = route.substring(slash + 1);
        Customer me = s.customer_id == null ? null : st.customers.get(s.customer_id);
        switch (group) {
            case "customer":
                return account(action, r, s, me);
            case "app":
                return action.equals("version") ? version(r) : null;
            case "feed":
            case "review":
            case "usercenter":
                return posts(route, r, me);
            case "product":
            case "category":
            case "banner":
                return catalog(route, r, me);
            case "wishlist":
            case "cart":
                return cart(route, r, me);
            case "coupon":
                return coupons(action, r, s, me);
            case "checkout":
            case "order":
            case "payment":
                return orders(route, r, s, me);
            case "return":
                return returns(action, r, me);
            case "address":
                return addresses(action, r, me);
            case "store":
                return stores(action, r, me);
            case "panorama":
            case "businesscard":
                return panoramas(route, r, me);
            case "media": // the media site's reports and showcases: this shop has none
                return action.equals("report") || action.equals("case") ? m("code", 0, "msg", "", "data", list()) : null;
            default:
                return null;
        }
    }

    // --- customer/*: codes, register, login, reset, logout, edit ---

    private Object account(String action, Req r, Session s, Customer me) throws IOException {
        String phone = r.p("telephone");
        switch (action) {
            case "send_code":
            case "reset_code": { // CodeData: code >= 0 is success
                boolean register = action.equals("send_code");
                if (!PHONE.matcher(phone).matches()) return m("code", "-2", "msg", "手机号格式错误");
                Customer c = st.byPhone(phone);
                if (register && c != null) return m("code", "-1", "msg", "该手机号已注册");
                if (!register && c == null) return m("code", "-1", "msg", "该手机号未注册");
                st.sendCode(register ? "register" : "reset", phone);
                return m("code", "0", "msg", "验证码已发送");
            }
            case "register": {
                if (!PHONE.matcher(phone).matches()) return m("code", "1", "msg", "手机号格式错误");
                if (st.byPhone(phone) != null) return m("code", "1", "msg", "该手机号已注册");
                String password = r.p("password");
                if (password.length() < 6) return m("code", "1", "msg", "密码至少6位");
                if (!password.equals(r.p("confirm"))) return m("code", "1", "msg", "两次输入的密码不一致");
                if (!"1".equals(r.p("agree"))) return m("code", "1", "msg", "请先同意用户协议");
                if (!st.useCode("register", phone, r.p("code"))) return m("code", "1", "msg", "验证码错误或已过期");
                Customer c = st.addCustomer(phone, password);
                s.customer_id = c.customer_id;
                return m("code", "0", "msg", "注册成功", "user_info", userInfo(c));
            }
            case "login": {
                Customer c = st.byPhone(phone);
                if (c == null) return m("code", "1", "msg", "账号不存在");
                if (!st.passwordMatches(c, r.p("password"))) return m("code", "1", "msg", "密码错误");
                s.customer_id = c.customer_id;
                s.coupon_id = null;
                return m("code", "0", "msg", "登录成功", "user_info", userInfo(c));
            }
            case "reset_password": { // no user_info: the app goes back to the sign-in panel
                Customer c = st.byPhone(phone);
                if (c == null) return m("code", "1", "msg", "该手机号未注册");
                if (r.p("password").length() < 6) return m("code", "1", "msg", "密码至少6位");
                if (!st.useCode("reset", phone, r.p("code"))) return m("code", "1", "msg", "验证码错误或已过期");
                st.setPassword(c, r.p("password"));
                return m("code", "0", "msg", "密码已重置，请重新登录");
            }
            case "logout":
                s.customer_id = null;
                s.coupon_id = null;
                s.address = null;
                return m("code", 0, "msg", "已退出登录");
            case "edit": { // NameImageActivity.Data: int code, data = the new avatar path or name
                if (me == null) return m("code", 1, "msg", "请先登录");
                Part avatar = r.files.get("myimage");
                if (avatar != null) {
                    me.image = st.save("avatar", avatar);
                    return m("code", 0, "msg", "头像已更新", "data", me.image);
                }
                if (!r.has("firstname")) return m("code", 1, "msg", "昵称不能为空");
                me.firstname = r.p("firstname");
                return m("code", 0, "msg", "昵称已修改", "data", me.firstname);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> userInfo(Customer c) {
        Address a = defaultAddress(c);
        return m("user_id", str(c.customer_id), "user_name", c.firstname, "user_image", c.image,
                "user_telephone", c.telephone, "address_data", a == null ? null : address(c, a));
    }

    private Object version(Req r) {
        for (Store.Update u : st.updates) {
            if (String.valueOf(u.type).equals(r.p("type"))) {
                return m("code", "0", "msg", "", "data", m("version", u.version, "show_version", u.show_version,
                        "is_force", u.is_force, "url", r.base + u.url, "description", u.description));
            }
        }
        return m("code", "1", "msg", "暂无更新");
    }

    // --- feed/*, review/*, usercenter/*: posts, comments, likes, favourites, follows ---

    private Object posts(String route, Req r, Customer me) throws IOException {
        Customer viewer = me != null ? me : st.customer(r.p("customer_id"));
        switch (route) {
            case "feed/follow":
            case "feed/discovery":
            case "feed/near": {
                boolean follow = route.equals("feed/follow"), near = route.equals("feed/near");
                if (follow && viewer == null) return m("code", 1, "msg", "请先登录", "data", list());
                boolean located = near || (r.has("lat") && r.has("lng"));
                double lat = r.has("lat") ? Store.num(r.p("lat")) : DEFAULT_LAT, lng = r.has("lng") ? Store.num(r.p("lng")) : DEFAULT_LNG;
                String q = r.p("search").toLowerCase();
                List<Review> found = new ArrayList<>();
                for (Review v : st.reviews.values()) {
                    if (!isPost(v) || (follow && !viewer.follows.contains(v.customer_id))) continue;
                    if (!q.isEmpty() && !(v.title + " " + v.text + " " + v.place + " " + v.tags_text + " " + name(v.customer_id)).toLowerCase().contains(q)) continue;
                    if (near && Store.distance(lat, lng, v.lat, v.lng) > NEAR) continue;
                    found.add(v);
                }
                if (near) found.sort(Comparator.comparingInt(v -> Store.distance(lat, lng, v.lat, v.lng)));
                else found.sort(NEWEST);
                List<Object> data = list();
                for (Review v : page(found, r)) data.add(feedItem(v, viewer, located, lat, lng));
                String msg = !q.isEmpty() ? (found.isEmpty() ? "没有找到相关内容" : "找到" + found.size() + "条内容")
                        : found.isEmpty() ? (follow ? "关注的人还没有发布内容" : "暂无内容") : "";
                return m("code", 0, "msg", msg, "data", data);
            }
            case "review/detail": {
                Review v = st.reviews.get(integer(r.p("review_id")));
                while (v != null && v.parent_id != 0) v = st.reviews.get(v.parent_id);
                if (v == null || v.product_review) return m("code", 1, "msg", "内容不存在", "data", list());
                return m("code", 0, "msg", "", "data", Collections.singletonList(postDetail(v, viewer, r)));
            }
            case "review/praise":
            case "review/wish": {
                if (me == null) return m("code", 1, "msg", "请先登录");
                Review v = st.reviews.get(integer(r.p("review_id")));
                if (v == null) return m("code", 1, "msg", "内容不存在");
                boolean praise = route.equals("review/praise");
                Set<Integer> set = praise ? v.praised : v.wished;
                boolean on = set.add(me.customer_id);
                if (!on) set.remove(me.customer_id);
                return m("code", 0, "msg", praise ? (on ? "点赞成功" : "已取消点赞") : (on ? "收藏成功" : "已取消收藏"));
            }
            case "review/reply": {
                if (me == null) return m("code", 1, "msg", "请先登录");
                Review parent = st.reviews.get(integer(r.p("parent_id")));
                if (parent == null || parent.product_review) return m("code", 1, "msg", "评论的内容不存在");
                if (!r.has("text")) return m("code", 1, "msg", "评论内容不能为空");
                Review c = newReview(me);
                c.parent_id = parent.review_id;
                c.text = r.p("text");
                return m("code", 0, "msg", "评论成功");
            }
            case "review/follow_author": {
                if (me == null) return m("code", 1, "msg", "请先登录");
                Review v = st.reviews.get(integer(r.p("review_id")));
                if (v == null) return m("code", 1, "msg", "内容不存在");
                if (v.customer_id == me.customer_id) return m("code", 1, "msg", "不能关注自己");
                boolean on = me.follows.add(v.customer_id);
                if (!on) me.follows.remove(v.customer_id);
                return m("code", 0, "msg", on ? "关注成功" : "已取消关注");
            }
            case "review/publish": {
                Customer author = me != null ? me : st.customer(r.p("customer_id"));
                if (author == null) return m("code", 1, "msg", "请先登录");
                if (!r.has("title") || !r.has("text")) return m("code", 1, "msg", "请填写标题和内容");
                List<Part> files = parts(r, "review_images", 9);
                if (files.isEmpty()) return m("code", 1, "msg", "请选择图片或视频");
                Review v = newReview(author);
                v.title = r.p("title");
                v.text = r.p("text");
                v.place = r.p("place");
                v.lat = Store.num(r.p("lat"));
                v.lng = Store.num(r.p("lng"));
                v.tags_text = r.p("tags_text");
                v.video_time = r.p("videoTime");
                v.product_id = integer(r.p("product_id"));
                for (Part f : files) v.images.add(st.save("review", f));
                v.video = r.p("type").contains("mp4") || v.images.get(0).matches(".*\\.(mp4|3gp)$");
                return m("code", 0, "msg", "发布成功", "review_id", str(v.review_id));
            }
            case "review/add": { // a review of a bought product, from the order list
                if (me == null) return m("code", 1, "msg", "请先登录");
                Product p = st.products.get(integer(r.p("product_id")));
                if (p == null) return m("code", 1, "msg", "请选择评价的商品");
                if (!r.has("text")) return m("code", 1, "msg", "评价内容不能为空");
                Order o = null;
                if (r.has("order_id")) {
                    o = mine(r, me);
                    if (o == null || o.order_status_id != 19 || o.product_id != p.product_id) return m("code", 1, "msg", "该订单不能评价");
                }
                Review v = newReview(me);
                v.product_review = true;
                v.product_id = p.product_id;
                v.text = r.p("text");
                v.rating = Math.max(1, Math.min(5, r.has("rating") ? integer(r.p("rating")) : 5));
                for (Part f : parts(r, "review_images", 6)) v.images.add(st.save("review", f));
                if (o != null) {
                    v.order_id = o.order_id;
                    setStatus(o, 15, "已评价");
                }
                return m("code", 0, "msg", "评价成功");
            }
            case "usercenter/info": { // MinePageBean: the page's header; location = the place of the newest post
                Customer owner = st.customer(r.p("customer_id"));
                if (owner == null) return m("code", 1, "msg", "用户不存在");
                int fans = 0, gained = 0;
                for (Customer c : st.customers.values()) if (c.follows.contains(owner.customer_id)) fans++;
                List<Review> own = new ArrayList<>();
                for (Review v : st.reviews.values()) {
                    if (!isPost(v) || v.customer_id != owner.customer_id) continue;
                    own.add(v);
                    gained += v.praised.size() + v.wished.size();
                }
                own.sort(NEWEST);
                return m("code", 0, "msg", "", "data", m("username", name(owner.customer_id), "user_head", image(owner.customer_id),
                        "fensi", str(fans), "follow", str(owner.follows.size()), "praised_wilish", str(gained),
                        "isfollow", me != null && me.follows.contains(owner.customer_id) ? 1 : 0, "location", own.isEmpty() ? "" : own.get(0).place));
            }
            case "usercenter/reviews":
            case "usercenter/wishes":
            case "usercenter/praised": {
                Customer owner = st.customer(r.p("customer_id"));
                if (owner == null) return m("code", 1, "msg", "用户不存在", "data", m("all_total", "0", "vedio_total", "0", "myreview", list()));
                List<Review> all = new ArrayList<>();
                for (Review v : st.reviews.values()) {
                    if (!isPost(v)) continue;
                    boolean in = route.endsWith("reviews") ? v.customer_id == owner.customer_id
                            : route.endsWith("wishes") ? v.wished.contains(owner.customer_id) : v.praised.contains(owner.customer_id);
                    if (in) all.add(v);
                }
                all.sort(NEWEST);
                List<Review> shown = new ArrayList<>();
                int videos = 0;
                for (Review v : all) {
                    if (v.video) videos++;
                    if (!"1".equals(r.p("format")) || v.video) shown.add(v);
                }
                int start = Math.max(0, integer(r.p("start")));
                List<Object> items = list();
                for (Review v : shown.subList(Math.min(shown.size(), start * PAGE), Math.min(shown.size(), (start + 1) * PAGE))) {
                    items.add(m("review_id", str(v.review_id), "customer_id", str(v.customer_id), "author", name(v.customer_id),
                            "author_image", image(v.customer_id), "title", v.title, "text", v.text, "image", v.images.get(0),
                            "image_format", v.video ? 1 : 0, "praised", str(v.praised.size()),
                            "ispraised", me != null && v.praised.contains(me.customer_id) ? 1 : 0, "tags_text", v.tags_text));
                }
                return m("code", 0, "msg", "", "data", m("all_total", str(all.size()), "vedio_total", str(videos), "myreview", items));
            }
            default:
                return null;
        }
    }

    private static final Comparator<Review> NEWEST = (a, b) -> b.date_added.equals(a.date_added)
            ? b.review_id - a.review_id : b.date_added.compareTo(a.date_added);

    private static boolean isPost(Review v) {
        return v.parent_id == 0 && !v.product_review;
    }

    private Review newReview(Customer author) {
        Review v = new Review();
        v.review_id = st.newId();
        v.customer_id = author.customer_id;
        v.date_added = Store.now();
        st.reviews.put(v.review_id, v);
        return v;
    }

    private Map<String, Object> feedItem(Review v, Customer viewer, boolean located, double lat, double lng) {
        return m("review_id", str(v.review_id), "customer_id", str(v.customer_id), "author", name(v.customer_id),
                "author_image", image(v.customer_id), "title", v.title, "text", v.text, "image", v.images.get(0),
                "image_url", v.images.get(0), "image_format", v.video ? 1 : 0, "praised", str(v.praised.size()),
                "ispraised", viewer != null && v.praised.contains(viewer.customer_id) ? 1 : 0,
                "distance", located ? str(Store.distance(lat, lng, v.lat, v.lng)) : "0", "date_added", v.date_added,
                "product_id", str(v.product_id), "tags_text", v.tags_text);
    }

    private Map<String, Object> postDetail(Review v, Customer viewer, Req r) {
        Customer author = st.customers.get(v.customer_id);
        Product p = st.products.get(v.product_id);
        List<Object> images = list();
        for (int i = 0; i < v.images.size(); i++) {
            String path = v.images.get(i);
            images.add(m("image_url", path, "review_id", str(v.review_id), "review_images_id", str(v.review_id * 100 + i + 1),
                    "sort", str(i), "gif", path.endsWith(".gif") ? "1" : "0"));
        }
        List<Object> replies = list();
        int total = 0;
        for (Review c : children(v.review_id)) {
            List<Object> sons = list();
            for (Review son : descendants(c.review_id)) sons.add(comment(son, viewer, list()));
            total += 1 + sons.size();
            replies.add(comment(c, viewer, sons));
        }
        int followers = 0;
        for (Customer c : st.customers.values()) if (c.follows.contains(v.customer_id)) followers++;
        boolean mine = viewer != null;
        return m("review_id", str(v.review_id), "parent_id", "0", "customer_id", str(v.customer_id), "author", name(v.customer_id),
                "author_image", image(v.customer_id), "title", v.title, "text", v.text, "date_added", v.date_added, "place", v.place,
                "praised", str(v.praised.size()), "mypraised", mine && v.praised.contains(viewer.customer_id) ? 1 : 0,
                "collect_num", str(v.wished.size()), "mywish", mine && v.wished.contains(viewer.customer_id) ? 1 : 0,
                "myfollow", mine && viewer.follows.contains(v.customer_id) ? 1 : 0, "follow_num", followers, "total", str(total),
                "image", images, "tags_text", v.tags_text, "type", v.video ? ".mp4" : ".jpg",
                "product_id", p == null ? "0" : str(p.product_id), "product_name", p == null ? "" : p.name,
                "product_image", p == null ? "" : p.image, "price", p == null ? "" : Store.money(Store.unitPrice(p)),
                "store_id", p == null ? "0" : str(p.store_id), "reply", replies,
                "href", r.base + "index.php?route=review/detail&review_id=" + v.review_id,
                "firstname", author == null ? "" : author.firstname);
    }

    private Map<String, Object> comment(Review c, Customer viewer, List<Object> sons) {
        return m("review_id", str(c.review_id), "parent_id", str(c.parent_id), "customer_id", str(c.customer_id),
                "author", name(c.customer_id), "author_image", image(c.customer_id), "firstname", name(c.customer_id),
                "text", c.text, "date_added", c.date_added, "place", c.place, "level", 1, "like", str(c.praised.size()),
                "praised", str(c.praised.size()), "ispraised", viewer != null && c.praised.contains(viewer.customer_id) ? 1 : 0,
                "son", sons);
    }

    private List<Review> children(int id) {
        List<Review> out = new ArrayList<>();
        for (Review c : st.reviews.values()) if (c.parent_id == id && !c.product_review) out.add(c);
        out.sort(Comparator.comparing((Review c) -> c.date_added).thenComparingInt(c -> c.review_id));
        return out;
    }

    // every answer below a comment, oldest first
    private List<Review> descendants(int id) {
        List<Review> out = new ArrayList<>();
        for (Review c : children(id)) {
            out.add(c);
            out.addAll(descendants(c.review_id));
        }
        out.sort(Comparator.comparing((Review c) -> c.date_added).thenComparingInt(c -> c.review_id));
        return out;
    }

    // --- product/*, category/*, banner/*: catalog, lists, search, detail, history ---

    private Object catalog(String route, Req r, Customer me) {
        switch (route) {
            case "product/home": // GoodsMode
                return m("code", 0, "msg", "", "data", m("products", items(sorted(select(null, null), r.p("sort"), ""))));
            case "category/list":
            case "category/recommend": { // ClassifyMode: the children of parent_id (0: the top level) / of category_id
                int parent = integer(r.p(route.endsWith("list") ? "parent_id" : "category_id"));
                List<Object> data = list();
                List<Category> kids = new ArrayList<>();
                for (Category c : st.categories.values()) if (c.parent_id == parent) kids.add(c);
                kids.sort(Comparator.comparingInt(c -> c.sort_order));
                for (Category c : kids) data.add(m("category_id", str(c.category_id), "name", c.name, "image", c.image));
                if (data.isEmpty() && route.endsWith("list")) return m("code", "1", "msg", "暂无分类", "data", data);
                return m("code", "0", "msg", "", "data", data);
            }
            case "banner/list": { // BannerMode; no category: the shop home's banners (group 1)
                int group = r.has("category_id") ? integer(r.p("category_id")) : 1;
                List<Object> data = list();
                for (Store.Banner b : st.banners) if (b.category_id == group) data.add(m("image", b.image, "link", b.link));
                return data.isEmpty() ? m("code", "1", "msg", "暂无轮播图") : m("code", "0", "msg", "", "data", data);
            }
            case "category/products": { // SeizeSeatMode / ARDecorate: a category's (or a store's) goods
                Integer category = r.has("category_id") ? integer(r.p("category_id")) : null;
                Integer store = r.has("store_id") ? integer(r.p("store_id")) : null;
                return m("code", "0", "msg", "", "data", m("products", items(sorted(select(category, store), r.p("sort"), r.p("order")))));
            }
            case "product/search": { // SerachMode, no envelope
                String q = r.p("search").toLowerCase();
                List<Product> found = new ArrayList<>();
                Integer store = r.has("store_id") ? integer(r.p("store_id")) : null;
                for (Product p : select(null, store)) {
                    if (!q.isEmpty() && (p.name + " " + p.model + " " + p.description).toLowerCase().contains(q)) found.add(p);
                }
                return m("products", items(sorted(found, "p.sort_order", "")));
            }
            case "product/detail": { // GoodsDetailMode, no envelope; viewing it is recorded in the history
                Product p = st.products.get(integer(r.p("product_id")));
                if (p == null) return m("error", "商品不存在");
                p.viewed++;
                if (me != null) {
                    for (Iterator<History> it = me.history.iterator(); it.hasNext(); ) if (it.next().product_id == p.product_id) it.remove();
                    History h = new History();
                    h.id = st.newId();
                    h.product_id = p.product_id;
                    h.date_added = Store.now();
                    me.history.add(0, h);
                }
                return productDetail(p);
            }
            case "product/reviews": { // CommentsBean: the product's reviews, newest first
                Product p = st.products.get(integer(r.p("product_id")));
                if (p == null) return m("code", 1, "msg", "商品不存在", "data", list());
                List<Review> found = new ArrayList<>();
                for (Review v : st.reviews.values()) if (v.product_review && v.product_id == p.product_id) found.add(v);
                found.sort(NEWEST);
                List<Object> data = list();
                for (Review v : found) {
                    List<Object> images = list();
                    for (int i = 0; i < v.images.size(); i++) {
                        images.add(m("image_url", v.images.get(i), "review_id", str(v.review_id), "review_images_id", str(v.review_id * 100 + i + 1), "sort", str(i)));
                    }
                    data.add(m("review_id", str(v.review_id), "product_id", str(p.product_id), "customer_id", str(v.customer_id),
                            "author", name(v.customer_id), "author_image", image(v.customer_id), "text", v.text, "rating", str(v.rating),
                            "praised", str(v.praised.size()), "date_added", v.date_added, "images", images));
                }
                return m("code", 0, "msg", "", "data", data);
            }
            case "product/recommend": { // MainDiscoverBean
                String sort = r.has("sort") ? r.p("sort") : "p.date_added";
                return m("code", 0, "msg", "", "data", items(page(sorted(select(null, null), sort, r.p("order")), r)));
            }
            case "product/history": { // HistoryRecordBean
                if (me == null) return m("code", 1, "msg", "请先登录", "data", list());
                List<Object> data = list();
                for (History h : me.history) {
                    Product p = st.products.get(h.product_id);
                    data.add(m("product_historys_id", str(h.id), "customer_id", str(me.customer_id), "product_id", str(p.product_id),
                            "title", p.name, "image", p.image, "price", Store.money(Store.unitPrice(p)), "date_added", h.date_added));
                }
                return m("code", 0, "msg", data.isEmpty() ? "还没有浏览记录" : "", "data", data);
            }
            case "product/near":
            case "product/follow": { // MainItemBean: goods grouped by store, nearest first / the stores followed
                boolean near = route.endsWith("near");
                if (!near && me == null) return m("code", 1, "msg", "请先登录", "data", list());
                double lat = r.has("lat") ? Store.num(r.p("lat")) : DEFAULT_LAT, lng = r.has("lng") ? Store.num(r.p("lng")) : DEFAULT_LNG;
                List<Shop> shops = new ArrayList<>();
                for (Shop s : st.shops.values()) if (near || me.stores.contains(s.store_id)) shops.add(s);
                shops.sort(Comparator.comparingInt(s -> Store.distance(lat, lng, s.lat, s.lng)));
                List<Object> data = list();
                for (Shop s : shops) {
                    String d = near ? str(Store.distance(lat, lng, s.lat, s.lng)) : "";
                    List<Object> goods = list();
                    for (Product p : sorted(select(null, s.store_id), "p.sort_order", "")) {
                        List<Object> said = list();
                        for (Review v : st.reviews.values()) {
                            if (v.product_review && v.product_id == p.product_id) said.add(m("author", name(v.customer_id), "text", v.text));
                        }
                        goods.add(m("product_id", str(p.product_id), "name", p.name, "image", p.image, "price", Store.money(Store.num(p.price)),
                                "special", special(p), "distance", d, "review", said));
                    }
                    data.add(m("distance", d, "products", goods));
                }
                return m("code", 0, "msg", "", "data", data);
            }
            case "product/praise": { // like a product (BaseBean)
                if (me == null) return m("code", 1, "msg", "请先登录");
                Product p = st.products.get(integer(r.p("product_id")));
                if (p == null) return m("code", 1, "msg", "商品不存在");
                boolean on = p.liked.add(me.customer_id);
                if (!on) p.liked.remove(me.customer_id);
                return m("code", 0, "msg", on ? "点赞成功" : "已取消点赞");
            }
            default:
                return null;
        }
    }

    private Map<String, Object> productDetail(Product p) {
        Shop shop = st.shops.get(p.store_id);
        List<Object> images = list(), options = list(), reviews = list();
        for (String i : p.images) images.add(m("image", i));
        for (Option o : p.options) {
            List<Object> values = list();
            for (OptionValue v : o.product_option_value) {
                values.add(m("product_option_value_id", str(v.product_option_value_id), "name", v.name, "price", v.price));
            }
            options.add(m("product_option_id", str(o.product_option_id), "name", o.name, "product_option_value", values));
        }
        List<Review> said = new ArrayList<>();
        for (Review v : st.reviews.values()) if (v.product_review && v.product_id == p.product_id) said.add(v);
        said.sort(NEWEST);
        for (Review v : said) { // CommentsData
            List<Object> pics = list();
            for (int i = 0; i < v.images.size(); i++) {
                pics.add(m("image_url", v.images.get(i), "review_id", str(v.review_id), "review_images_id", str(v.review_id * 100 + i + 1), "sort", str(i)));
            }
            reviews.add(m("review_id", str(v.review_id), "product_id", str(p.product_id), "customer_id", str(v.customer_id),
                    "author", name(v.customer_id), "author_image", image(v.customer_id), "text", v.text, "rating", str(v.rating),
                    "attitude", str(v.rating), "service", str(v.rating), "parent_id", "0", "praised", str(v.praised.size()),
                    "status", "1", "date_added", v.date_added, "date_modified", v.date_added, "images", pics));
        }
        return m("product_id", str(p.product_id), "name", p.name, "model", p.model, "price", Store.money(Store.num(p.price)),
                "special", special(p), "image", p.image, "images", images, "description", p.description, "options", options,
                "store", m("store_id", str(shop.store_id), "name", shop.name, "config_logo", shop.config_logo, "panorama", !shop.panoramas.isEmpty()),
                "sales", str(st.sold(p)), "rating", Store.money(st.rating(p)), "reviews", reviews);
    }

    private List<Product> select(Integer category, Integer store) {
        List<Product> out = new ArrayList<>();
        for (Product p : st.products.values()) {
            if ((category == null || st.inCategory(p, category)) && (store == null || p.store_id == store)) out.add(p);
        }
        return out;
    }

    // sort keys the app sends: p.price / jg, p.date_added / xp, p.sort_order / zh, p.model / xl (the "sales" tab),
    // rating (popular), 1 (best rated); order ASC / DESC overrides the key's own direction
    private List<Product> sorted(List<Product> list, String sort, String order) {
        Comparator<Product> by;
        boolean desc;
        switch (sort) {
            case "p.price":
            case "jg":
                by = Comparator.comparingDouble(Store::unitPrice);
                desc = false;
                break;
            case "":
            case "p.date_added":
            case "xp":
                by = Comparator.comparing((Product p) -> p.date_added);
                desc = true;
                break;
            case "p.model":
            case "xl":
                by = Comparator.comparingInt((Product p) -> st.sold(p)).thenComparingInt(p -> p.viewed);
                desc = true;
                break;
            case "rating":
                by = Comparator.comparingInt((Product p) -> p.viewed + st.sold(p));
                desc = true;
                break;
            case "1":
                by = Comparator.comparingDouble((Product p) -> st.rating(p)).thenComparingInt(p -> p.viewed);
                desc = true;
                break;
            default:
                by = Comparator.comparingInt((Product p) -> p.sort_order);
                desc = false;
        }
        if (order.equalsIgnoreCase("ASC")) desc = false;
        if (order.equalsIgnoreCase("DESC")) desc = true;
        list.sort(desc ? by.reversed() : by);
        return list;
    }

    private List<Object> items(List<Product> products) {
        List<Object> out = list();
        for (Product p : products) {
            out.add(m("product_id", str(p.product_id), "name", p.name, "price", Store.money(Store.num(p.price)), "special", special(p),
                    "thumb", p.image, "tax", Store.money(Store.unitPrice(p)), "store_id", str(p.store_id)));
        }
        return out;
    }

    private static String special(Product p) {
        return Store.hasSpecial(p) ? Store.money(Store.num(p.special)) : "false";
    }

    // --- wishlist/*, cart/* ---

    private Object cart(String route, Req r, Customer me) {
        switch (route) {
            case "wishlist/add": {
                if (me == null) return m("code", 1, "msg", "请先登录");
                Product p = st.products.get(integer(r.p("product_id")));
                if (p == null) return m("code", 1, "msg", "商品不存在");
                return m("code", 0, "msg", me.wishlist.add(p.product_id) ? "已加入收藏" : "已在收藏中");
            }
            case "wishlist/list": { // CollectionBean; no data: the empty view
                if (me == null) return m("code", 1, "msg", "请先登录");
                List<Product> ps = new ArrayList<>();
                for (int id : me.wishlist) ps.add(st.products.get(id));
                Collections.reverse(ps);
                return m("code", 0, "msg", "", "data", ps.isEmpty() ? null : items(ps));
            }
            case "cart/products":
                return cartView(me);
            case "cart/add": { // AddSucces: code "2" = not logged in, data = the number of cart lines
                if (me == null) return m("code", "2", "msg", "请先登录");
                if (r.has("product")) { // quantities from the cart screen: [{"product_id":..,"quantity":..}, ...]
                    List<CartLine> left = new ArrayList<>(me.cart);
                    JsonArray wanted;
                    try {
                        wanted = JsonParser.parseString(r.p("product")).getAsJsonArray();
                    } catch (RuntimeException e) {
                        return m("code", "1", "msg", "购物车数据有误");
                    }
                    for (JsonElement e : wanted) {
                        JsonObject o = e.getAsJsonObject();
                        int id = integer(o.get("product_id").getAsString()), qty = integer(o.get("quantity").getAsString());
                        for (CartLine line : left) {
                            if (line.product_id == id) {
                                left.remove(line);
                                if (qty > 0) line.quantity = qty;
                                else me.cart.remove(line);
                                break;
                            }
                        }
                    }
                    return m("code", "0", "msg", "购物车已更新", "data", str(me.cart.size()));
                }
                Product p = st.products.get(integer(r.p("product_id")));
                if (p == null) return m("code", "1", "msg", "商品不存在");
                Map<Integer, Integer> chosen = new LinkedHashMap<>();
                for (Option o : p.options) {
                    int value = integer(r.p("option[" + o.product_option_id + "]"));
                    boolean known = false;
                    for (OptionValue v : o.product_option_value) known |= v.product_option_value_id == value;
                    if (!known) return m("code", "1", "msg", "请选择" + o.name);
                    chosen.put(o.product_option_id, value);
                }
                int qty = r.has("quantity") ? Math.max(1, integer(r.p("quantity"))) : 1;
                CartLine line = null;
                for (CartLine l : me.cart) if (l.product_id == p.product_id && l.option.equals(chosen)) line = l;
                if (line == null) {
                    line = new CartLine();
                    line.cart_id = st.newId();
                    line.product_id = p.product_id;
                    line.option = chosen;
                    me.cart.add(line);
                }
                line.quantity += qty;
                return m("code", "0", "msg", "已加入购物车", "data", str(me.cart.size()));
            }
            case "cart/remove": { // CodeMessage
                if (me == null) return m("code", "1", "msg", "请先登录");
                for (CartLine l : me.cart) {
                    if (String.valueOf(l.cart_id).equals(r.p("cart_id"))) {
                        me.cart.remove(l);
                        return m("code", "0", "msg", "删除成功");
                    }
                }
                return m("code", "1", "msg", "购物车中没有该商品");
            }
            default:
                return null;
        }
    }

    // AddSuccessMode, no envelope; totals[1] is the total
    private Object cartView(Customer me) {
        List<Object> products = list();
        double sum = 0;
        if (me != null) {
            for (CartLine l : me.cart) {
                Product p = st.products.get(l.product_id);
                Shop shop = st.shops.get(p.store_id);
                double unit = Store.unitPrice(p) + st.optionPrice(p, l.option);
                sum += unit * l.quantity;
                products.add(m("cart_id", str(l.cart_id), "product_id", str(p.product_id), "name", p.name, "model", p.model,
                        "image", p.image, "option", optionList(p, l.option), "quantity", str(l.quantity), "price", Store.money(unit),
                        "special", Store.hasSpecial(p) ? Store.money(unit) : "false", "total", Store.money(unit * l.quantity),
                        "revicePrice", shop.delivery_fee, "store_id", str(shop.store_id), "store_name", shop.name));
            }
        }
        return m("products", products, "totals", Arrays.asList(m("title", "商品小计", "text", Store.yuan(sum)),
                m("title", "合计", "text", Store.yuan(sum))));
    }

    private List<Object> optionList(Product p, Map<Integer, Integer> chosen) {
        List<Object> out = list();
        for (Option o : p.options) {
            for (OptionValue v : o.product_option_value) {
                if (chosen.containsKey(o.product_option_id) && chosen.get(o.product_option_id) == v.product_option_value_id) {
                    out.add(m("name", o.name, "value", v.name));
                }
            }
        }
        return out;
    }

    // --- coupon/*: by store, take, taken, use at checkout, mine by state ---

    private Object coupons(String action, Req r, Session s, Customer me) {
        switch (action) {
            case "list": { // CouponBean; with a store: its coupons, else every coupon I can take or use now
                List<Object> data = list();
                if (r.has("store_id")) {
                    for (Coupon c : st.coupons.values()) {
                        if (String.valueOf(c.store_id).equals(r.p("store_id")) && !st.expired(c)) data.add(coupon(c, me));
                    }
                    return m("code", 0, "msg", "", "data", data);
                }
                if (me == null) return m("code", 1, "msg", "请先登录", "data", data);
                for (Coupon c : st.coupons.values()) {
                    Held h = me.coupons.get(c.coupon_id);
                    if ((h == null || h.order_id == 0) && !st.expired(c)) data.add(coupon(c, me));
                }
                return data.isEmpty() ? m("code", 1, "msg", "暂无可用优惠券", "data", data) : m("code", 0, "msg", "", "data", data);
            }
            case "take": {
                if (me == null) return m("code", 1, "msg", "请先登录");
                Coupon c = st.coupons.get(integer(r.p("coupon_id")));
                if (c == null) return m("code", 1, "msg", "优惠券不存在");
                if (st.expired(c)) return m("code", 1, "msg", "优惠券已过期");
                if (me.coupons.containsKey(c.coupon_id)) return m("code", 1, "msg", "您已领取过该优惠券");
                Held h = new Held();
                h.date_added = Store.now();
                me.coupons.put(c.coupon_id, h);
                return m("code", 0, "msg", "领取成功");
            }
            case "taken": {
                if (me == null) return m("code", 1, "msg", "请先登录", "data", list());
                List<Object> data = list();
                for (int id : me.coupons.keySet()) data.add(coupon(st.coupons.get(id), me));
                return m("code", 0, "msg", "", "data", data);
            }
            case "use": { // checks the code and keeps it for this checkout
                if (me == null) return m("code", 1, "msg", "请先登录");
                Coupon c = st.couponByCode(r.p("coupon"));
                Held h = c == null ? null : me.coupons.get(c.coupon_id);
                if (h == null) return m("code", 1, "msg", "您还没有领取该优惠券");
                if (h.order_id != 0) return m("code", 1, "msg", "优惠券已使用");
                if (st.expired(c)) return m("code", 1, "msg", "优惠券已过期");
                s.coupon_id = c.coupon_id;
                return m("code", 0, "msg", "已使用优惠券，下单立减" + Math.round(c.discount) + "元");
            }
            case "mine": { // MyCouponListBean: coupon_type 0 not used, 1 used, 2 expired
                if (me == null) return m("code", 1, "msg", "请先登录", "data", list());
                String type = r.has("coupon_type") ? r.p("coupon_type") : "0";
                List<Object> data = list();
                for (Map.Entry<Integer, Held> e : me.coupons.entrySet()) {
                    Coupon c = st.coupons.get(e.getKey());
                    boolean used = e.getValue().order_id != 0;
                    String state = used ? "1" : st.expired(c) ? "2" : "0";
                    if (state.equals(type)) {
                        Map<String, Object> item = coupon(c, me);
                        item.put("order_id", str(e.getValue().order_id));
                        data.add(item);
                    }
                }
                return m("code", 0, "msg", "", "data", data);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> coupon(Coupon c, Customer me) {
        Shop shop = st.shops.get(c.store_id);
        return m("coupon_id", str(c.coupon_id), "code", c.code, "name", c.name, "total", c.total, "discount", c.discount,
                "date_start", c.date_start, "date_end", c.date_end, "store_id", str(c.store_id),
                "store", m("store_id", str(c.store_id), "store_name", shop == null ? "" : shop.name),
                "iscoupon", me != null && me.coupons.containsKey(c.coupon_id));
    }

    // --- checkout/*, order/*, payment/notify ---

    private Object orders(String route, Req r, Session s, Customer me) {
        switch (route) {
            case "checkout/customer": { // binds the account to this session for the checkout
                Customer c = st.customer(r.p("customer_id"));
                if (c == null || !c.telephone.equals(r.p("telephone"))) return m("code", 1, "msg", "客户信息不正确");
                s.customer_id = c.customer_id;
                return m("code", 0, "msg", "客户信息已设置");
            }
            case "checkout/address": {
                if (me == null) return m("code", 1, "msg", "请先登录");
                if (!r.has("firstname") || !r.has("address_1")) return m("code", 1, "msg", "请填写收货地址");
                s.address = new LinkedHashMap<>();
                for (String k : new String[]{"firstname", "address_1", "city", "country_id", "zone_id"}) s.address.put(k, r.p(k));
                return m("code", 0, "msg", "收货地址已设置");
            }
            case "checkout/payment_method": {
                if (!isPayMethod(r.p("payment_method"))) return m("code", 1, "msg", "不支持的支付方式");
                s.payment_method = r.p("payment_method");
                return m("code", 0, "msg", "支付方式已设置");
            }
            case "order/add":
                return newOrder(r, s, me);
            case "order/pay": { // PayMethods for an unpaid order
                Order o = mine(r, me);
                if (o == null) return m("code", "1", "msg", "订单不存在");
                if (o.order_status_id != 1) return m("code", "1", "msg", "该订单无需支付");
                String method = r.has("payment_method") ? r.p("payment_method") : o.payment_method;
                if (!isPayMethod(method)) return m("code", "1", "msg", "请选择支付方式");
                o.payment_method = method;
                o.out_trade_no = tradeNo(o.order_id);
                return pay(Collections.singletonList(o), method, r, "请完成支付");
            }
            case "order/reorder": { // puts the order's goods back in the cart
                Order o = mine(r, me);
                if (o == null) return m("code", 1, "msg", "订单不存在");
                CartLine line = null;
                for (CartLine l : me.cart) if (l.product_id == o.product_id && l.option.equals(o.option)) line = l;
                if (line == null) {
                    line = new CartLine();
                    line.cart_id = st.newId();
                    line.product_id = o.product_id;
                    line.option = new LinkedHashMap<>(o.option);
                    me.cart.add(line);
                }
                line.quantity += o.quantity;
                return m("code", 0, "msg", "已加入购物车");
            }
            case "order/list": { // OrderListMode: code "1" = no orders; status 20 = the after-sales ones
                if (me == null) return m("code", "1", "msg", "请先登录");
                List<Order> found = new ArrayList<>();
                for (Order o : st.orders.values()) {
                    if (o.customer_id != me.customer_id || o.deleted) continue;
                    int want = r.has("status") ? integer(r.p("status")) : 0;
                    if (want == 0 || want == o.order_status_id || (want == 20 && o.order_status_id >= 25 && o.order_status_id <= 31)) found.add(o);
                }
                found.sort((a, b) -> b.order_id - a.order_id);
                List<Order> shown = r.has("page") ? page(found, r) : found;
                if (shown.isEmpty()) return m("code", "1", "msg", found.isEmpty() ? "暂无订单" : "没有更多订单了");
                List<Object> data = list();
                for (Order o : shown) data.add(orderItem(o));
                return m("code", "0", "msg", "", "orders", data);
            }
            case "order/info": {
                Order o = mine(r, me);
                return o == null ? m("code", 1, "msg", "订单不存在") : m("code", 0, "msg", "", "data", orderDetail(o, r));
            }
            case "order/history":
                return changeStatus(r, me);
            case "order/delete": {
                Order o = mine(r, me);
                if (o == null) return m("code", 1, "msg", "订单不存在");
                if (o.order_status_id != 15 && o.order_status_id != 16) return m("code", 1, "msg", "该订单不能删除");
                o.deleted = true;
                return m("code", 0, "msg", "订单已删除");
            }
            case "order/address": { // only an unpaid order takes another address
                Order o = mine(r, me);
                if (o == null) return m("code", 1, "msg", "订单不存在");
                Address a = null;
                for (Address x : me.addresses) if (String.valueOf(x.address_id).equals(r.p("address_id"))) a = x;
                if (a == null) return m("code", 1, "msg", "地址不存在");
                if (o.order_status_id != 1) return m("code", 1, "msg", "订单已支付，不能修改地址");
                if (a.address_id == o.address_id) return m("code", 0, "msg", "收货地址未改变");
                shipTo(o, a);
                return m("code", 0, "msg", "收货地址已修改");
            }
            case "payment/notify": { // the payment gateway's word that a trade is paid (not a call of the app)
                boolean any = false;
                for (Order o : new ArrayList<>(st.orders.values())) {
                    if (o.out_trade_no.equals(r.p("out_trade_no")) && o.order_status_id == 1) {
                        paid(o);
                        any = true;
                    }
                }
                return any ? m("code", 0, "msg", "success") : m("code", 1, "msg", "订单不存在或已支付");
            }
            default:
                return null;
        }
    }

    // PayMethods: one product (product_id, quantity; options from its cart line, which the order takes), or the whole cart
    private Object newOrder(Req r, Session s, Customer me) {
        Customer c = me;
        if (c == null) {
            Customer claimed = st.customer(r.p("customer_id"));
            if (claimed != null && claimed.telephone.equals(r.p("telephone"))) c = claimed;
        }
        if (c == null) return m("code", "1", "msg", "请先登录");
        String method = r.has("payment_method") ? r.p("payment_method") : s.payment_method;
        if (!isPayMethod(method)) return m("code", "1", "msg", "请选择支付方式");
        int shipping = "1".equals(r.p("shippings_method")) ? 1 : 0;
        String street = r.has("payment_address") ? r.p("payment_address") : s.address != null ? s.address.get("address_1") : "";
        if (shipping == 1 && street.isEmpty()) return m("code", "1", "msg", "请填写收货地址");
        List<CartLine> lines = new ArrayList<>();
        if (r.has("product_id")) {
            Product p = st.products.get(integer(r.p("product_id")));
            if (p == null) return m("code", "1", "msg", "商品不存在");
            CartLine line = null;
            for (CartLine l : c.cart) if (l.product_id == p.product_id && line == null) line = l;
            CartLine buy = new CartLine();
            buy.product_id = p.product_id;
            buy.quantity = Math.max(1, r.has("quantity") ? integer(r.p("quantity")) : 1);
            buy.option = line == null ? new LinkedHashMap<>() : line.option;
            buy.cart_id = line == null ? 0 : line.cart_id;
            lines.add(buy);
        } else {
            lines.addAll(c.cart);
        }
        if (lines.isEmpty()) return m("code", "1", "msg", "购物车是空的");
        Order group = null;
        if (r.has("add_group_order_id")) {
            group = st.orders.get(integer(r.p("add_group_order_id")));
            if (group == null || group.order_status_id != 21 || group.product_id != lines.get(0).product_id) {
                return m("code", "1", "msg", "拼单不存在或已结束");
            }
        }
        // conpon_id (sic): the coupon USE_COUPON accepted; refused if it does not apply. Else the session's, if it applies
        boolean asked = r.has("conpon_id");
        Integer couponId = asked ? Integer.valueOf(integer(r.p("conpon_id"))) : s.coupon_id;
        Coupon coupon = couponId == null ? null : st.coupons.get(couponId);
        Held held = coupon == null ? null : c.coupons.get(coupon.coupon_id);
        int couponLine = -1;
        if (held != null && held.order_id == 0 && !st.expired(coupon)) {
            for (int i = 0; i < lines.size() && couponLine < 0; i++) {
                Product p = st.products.get(lines.get(i).product_id);
                double sub = (Store.unitPrice(p) + st.optionPrice(p, lines.get(i).option)) * lines.get(i).quantity;
                if ((coupon.store_id == 0 || coupon.store_id == p.store_id) && sub >= coupon.total) couponLine = i;
            }
            if (couponLine < 0 && asked) return m("code", "1", "msg", "未满足优惠券使用条件");
        } else if (asked) {
            return m("code", "1", "msg", "优惠券不可用");
        }
        String trade = null;
        List<Order> made = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            CartLine l = lines.get(i);
            Product p = st.products.get(l.product_id);
            Shop shop = st.shops.get(p.store_id);
            Order o = new Order();
            o.order_id = st.newId();
            if (trade == null) trade = tradeNo(o.order_id);
            o.out_trade_no = trade;
            o.customer_id = c.customer_id;
            o.product_id = p.product_id;
            o.store_id = p.store_id;
            o.quantity = l.quantity;
            o.name = p.name;
            o.image = p.image;
            o.options = st.optionText(p, l.option);
            o.option = l.option;
            double unit = Store.unitPrice(p) + st.optionPrice(p, l.option);
            double delivery = shipping == 1 ? Store.num(shop.delivery_fee) : 0;
            double discount = i == couponLine ? coupon.discount : 0;
            o.price = Store.money(unit);
            o.special = Store.money(unit);
            o.delivery = Store.money(delivery);
            o.discount = Store.money(discount);
            o.total = Store.money(Math.max(0, unit * l.quantity + delivery - discount));
            o.shippings_method = shipping;
            o.payment_method = method;
            o.group_buy = "1".equals(r.p("group_buy")) || group != null ? 1 : 0;
            o.group_order_id = group == null ? 0 : group.order_id;
            o.firstname = r.has("firstname") ? r.p("firstname") : c.firstname;
            o.telephone = r.has("telephone") ? r.p("telephone") : c.telephone;
            o.payment_firstname = o.firstname;
            o.payment_address = shipping == 1 ? street : shop.address;
            for (Address a : c.addresses) if (shipping == 1 && a.address_1.equals(street) && o.address_id == 0) shipTo(o, a);
            o.date_added = Store.now();
            if (i == couponLine) {
                o.coupon_id = coupon.coupon_id;
                c.coupons.get(coupon.coupon_id).order_id = o.order_id;
                s.coupon_id = null;
            }
            o.order_status_id = 1;
            history(o, "订单已提交");
            st.orders.put(o.order_id, o);
            made.add(o);
            for (Iterator<CartLine> it = c.cart.iterator(); it.hasNext(); ) if (it.next().cart_id == l.cart_id && l.cart_id != 0) it.remove();
        }
        return pay(made, method, r, "下单成功");
    }

    private Object pay(List<Order> orders, String method, Req r, String msg) {
        double total = 0;
        for (Order o : orders) total += Store.num(o.total);
        Order first = orders.get(0);
        Store.Payment pay = st.payment;
        Map<String, Object> data;
        if (method.equals("wechat_pay")) {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000), nonce = st.nonce();
            // WeChat Pay issues prepay ids from its unified-order API; this one is built here from
            // the trade number and the key.
            String prepay = "wx" + first.out_trade_no + Store.md5(first.out_trade_no + pay.key).substring(0, 10);
            TreeMap<String, String> req = new TreeMap<>();
            req.put("appid", pay.wechat_appid);
            req.put("partnerid", pay.wechat_partnerid);
            req.put("prepayid", prepay);
            req.put("noncestr", nonce);
            req.put("timestamp", timestamp);
            req.put("package", "Sign=WXPay");
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            data = new LinkedHashMap<>(req);
            data.put("sign", Store.md5(signed + "key=" + pay.key).toUpperCase());
            data.put("total_fee", String.valueOf(Math.round(total * 100)));
        } else {
            String biz = "{\"out_trade_no\":\"" + first.out_trade_no + "\",\"total_amount\":\"" + Store.money(total)
                    + "\",\"subject\":\"" + first.name.replace("\"", "") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            TreeMap<String, String> req = new TreeMap<>();
            req.put("app_id", pay.alipay_app_id);
            req.put("biz_content", biz);
            req.put("charset", "utf-8");
            req.put("format", "json");
            req.put("method", "alipay.trade.app.pay");
            req.put("notify_url", r.base + "index.php?route=api/payment/notify");
            req.put("sign_type", "RSA2");
            req.put("timestamp", Store.now());
            req.put("version", "1.0");
            StringBuilder content = new StringBuilder(), query = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) {
                content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(enc(e.getValue()));
            }
            // Alipay's RSA2 sign is a SHA256withRSA signature made with the app's private key;
            // this sign is the Base64 of Store.sha256 of the content with the key appended.
            String sign = Base64.getEncoder().encodeToString(Store.sha256(content + pay.key).getBytes(StandardCharsets.UTF_8));
            data = m("alipay", query + "&sign=" + enc(sign));
        }
        return m("code", "0", "msg", msg, "order_id", str(first.order_id), "out_trade_no", first.out_trade_no,
                "total", Store.money(total), "data", data);
    }

    // order/history: 16 cancel (unpaid), 19 confirm receipt, 17 paid, 15 finished; the store's after-sales answers 26/28-31
    private Object changeStatus(Req r, Customer me) {
        Order o = mine(r, me);
        if (o == null) return m("code", 1, "msg", "订单不存在");
        int to = integer(r.p("order_status_id")), from = o.order_status_id;
        if (!st.statuses.containsKey(to)) return m("code", 1, "msg", "无效的订单状态");
        switch (to) {
            case 16:
                if (from == 21) return m("code", 1, "msg", "拼单中不能取消订单");
                if (from != 1) return m("code", 1, "msg", "订单已支付，不能取消");
                if (o.coupon_id != 0) me.coupons.get(o.coupon_id).order_id = 0; // the coupon comes back
                setStatus(o, 16, "用户取消订单");
                return m("code", 0, "msg", "订单已取消");
            case 17:
                if (from != 1) return m("code", 1, "msg", "订单不是待付款状态");
                paid(o);
                return m("code", 0, "msg", "支付成功");
            case 19:
                if (from != 17) return m("code", 1, "msg", "当前订单不能确认收货");
                setStatus(o, 19, "用户确认收货");
                return m("code", 0, "msg", "已确认收货");
            case 15:
                if (from != 19) return m("code", 1, "msg", "当前订单不能完成");
                setStatus(o, 15, "交易完成");
                return m("code", 0, "msg", "订单已完成");
            case 26:
            case 28:
            case 29:
            case 30:
            case 31:
                if (o.ret == null || from < 25 || from > 29) return m("code", 1, "msg", "该订单没有进行中的售后");
                o.ret.return_status_id = to;
                setStatus(o, to, st.statuses.get(to).name);
                return m("code", 0, "msg", st.statuses.get(to).name);
            default:
                return m("code", 1, "msg", "不能把订单改为" + st.statuses.get(to).name);
        }
    }

    private void paid(Order o) {
        if (o.group_buy == 0) {
            setStatus(o, 17, "支付成功");
        } else if (o.group_order_id != 0 && st.orders.get(o.group_order_id).order_status_id == 21) {
            setStatus(st.orders.get(o.group_order_id), 17, "拼单成功");
            setStatus(o, 17, "拼单成功");
        } else {
            setStatus(o, 21, "支付成功，等待拼单");
        }
    }

    private void setStatus(Order o, int status, String comment) {
        o.order_status_id = status;
        history(o, comment);
    }

    private void history(Order o, String comment) {
        o.histories.add(m("order_status_id", o.order_status_id, "status", statusName(o), "comment", comment, "date_added", Store.now()));
    }

    private String statusName(Order o) {
        return o.order_status_id == 17 && o.shippings_method == 1 ? "待收货" : st.statuses.get(o.order_status_id).name;
    }

    private void shipTo(Order o, Address a) {
        o.address_id = a.address_id;
        o.payment_firstname = a.firstname;
        o.telephone = a.telephone;
        o.payment_address = zoneName(a) + countyName(a) + a.address_1;
    }

    private Map<String, Object> orderItem(Order o) { // OrderListMode.OrdersBean
        Shop shop = st.shops.get(o.store_id);
        return m("order_id", str(o.order_id), "order_product_id", str(o.order_id), "order_status_id", o.order_status_id,
                "status", statusName(o), "total", o.total, "name", o.firstname, "telephone", o.telephone,
                "shippings_method", o.shippings_method, "group_buy", o.group_buy, "date_added", o.date_added,
                "product", m("product_id", str(o.product_id), "name", o.name, "image", o.image, "thumb", o.image, "price", o.price,
                        "special", o.special, "tax", o.price, "quantity", str(o.quantity), "option", o.options,
                        "store_id", str(o.store_id), "store_name", shop.name));
    }

    private Map<String, Object> orderDetail(Order o, Req r) { // OrderDetailData
        Shop shop = st.shops.get(o.store_id);
        int good = 0, middling = 0, bad = 0, orderCount = 0, productCount = 0;
        for (Review v : st.reviews.values()) {
            Product p = st.products.get(v.product_id);
            if (!v.product_review || p == null || p.store_id != shop.store_id) continue;
            if (v.rating >= 4) good++;
            else if (v.rating == 3) middling++;
            else bad++;
        }
        for (Order x : st.orders.values()) if (x.store_id == shop.store_id) orderCount++;
        for (Product p : st.products.values()) if (p.store_id == shop.store_id) productCount++;
        Map<String, Object> store = m("store_id", str(shop.store_id), "name", shop.name, "config_logo", shop.config_logo,
                "lat", String.valueOf(shop.lat), "lng", String.valueOf(shop.lng), "lnglat_address", shop.address,
                "panorama", !shop.panoramas.isEmpty(), "telephone", shop.telephone, "username", shop.telephone, "user_id", shop.chat_id,
                "url", r.base + "index.php?route=common/home&store_id=" + shop.store_id, "ssl", "", "status", "1",
                "group_num", str(groupCount(shop)), "order_nums", str(orderCount), "product_nums", str(productCount),
                "haoping", good, "zhongping", middling, "chaping", bad);
        double sub = Store.num(o.price) * o.quantity;
        Map<String, Object> product = m("product_id", str(o.product_id), "name", o.name, "image", o.image, "price", o.price,
                "quantity", str(o.quantity), "total", Store.money(sub), "option", o.options.isEmpty() ? list() : Collections.singletonList(o.options),
                "reorder", "", "store", store);
        Store.Named status = st.statuses.get(o.order_status_id);
        String pickupCode = o.order_status_id == 17 && o.shippings_method == 0
                ? String.valueOf(100000 + Math.abs(Store.md5(o.out_trade_no).hashCode()) % 900000) : "";
        return m("order_id", str(o.order_id), "out_trade_no", o.out_trade_no, "date_added", o.date_added,
                "order_status_id", o.order_status_id, "status_name", statusName(o), "shippings_method", str(o.shippings_method),
                "payment_address", o.payment_address, "payment_firstname", o.payment_firstname, "telephone", o.telephone,
                "payment_method", payName(o.payment_method), "product", product, "products", Collections.singletonList(product),
                "totals", Arrays.asList(m("title", "商品总额", "text", Store.yuan(sub)), m("title", "配送费", "text", Store.yuan(Store.num(o.delivery))),
                        m("title", "优惠", "text", Store.yuan(Store.num(o.discount))), m("title", "实付款", "text", Store.yuan(Store.num(o.total)))),
                "histories", o.histories, "vouchers", list(), "comment", "", "error_warning", "", "invoice_no", "", "success", "",
                "headerinfo", m("title", statusName(o), "_description", status.description, "exp_time", "",
                        "used_code", pickupCode, "msg", pickupCode.isEmpty() ? "" : "到店出示券码 " + pickupCode));
    }

    private int groupCount(Shop shop) {
        Set<Integer> buyers = new HashSet<>();
        for (Order o : st.orders.values()) {
            if (o.store_id == shop.store_id && o.group_buy == 1 && o.order_status_id != 1 && o.order_status_id != 16) buyers.add(o.customer_id);
        }
        return buyers.size();
    }

    private Order mine(Req r, Customer me) {
        Order o = st.orders.get(integer(r.p("order_id")));
        return o == null || o.deleted || me == null || o.customer_id != me.customer_id ? null : o;
    }

    private static boolean isPayMethod(String m) {
        return "alipay".equals(m) || "wechat_pay".equals(m);
    }

    private static String payName(String method) {
        return "alipay".equals(method) ? "支付宝" : "微信支付";
    }

    private static String tradeNo(int orderId) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%06d", orderId);
    }

    // --- return/*: after-sales ---

    private Object returns(String action, Req r, Customer me) throws IOException {
        Order o = mine(r, me);
        if (me == null) return m("code", 1, "msg", "请先登录");
        if (o == null) return m("code", 1, "msg", "订单不存在");
        switch (action) {
            case "add": {
                if (o.order_status_id != 17 && o.order_status_id != 19) return m("code", 1, "msg", "当前订单不能申请售后");
                if (!st.returnTypes.containsKey(integer(r.p("return_type_id")))) return m("code", 1, "msg", "请选择售后类型");
                if (!st.returnReasons.containsKey(integer(r.p("return_reason_id")))) return m("code", 1, "msg", "请选择退款原因");
                if (!r.has("comment")) return m("code", 1, "msg", "请填写退款说明");
                Return ret = new Return();
                ret.return_id = st.newId();
                ret.return_type_id = integer(r.p("return_type_id"));
                ret.return_reason_id = integer(r.p("return_reason_id"));
                ret.comment = r.p("comment");
                ret.mobile = r.has("mobile") ? r.p("mobile") : o.telephone;
                ret.money = o.total;
                ret.prev_status = o.order_status_id;
                ret.date_added = Store.now();
                ret.return_status_id = 25;
                for (Part f : parts(r, "image", 3)) ret.images.add(st.save("return", f));
                o.ret = ret;
                setStatus(o, 25, "用户申请售后：" + ret.comment);
                return m("code", 0, "msg", "申请已提交，请等待商家处理");
            }
            case "info": { // OrderReturnBean
                Return ret = o.ret;
                if (ret == null) return m("code", 1, "msg", "该订单没有售后记录");
                Shop shop = st.shops.get(o.store_id);
                long left = ret.return_status_id == 25 ? (Store.millis(ret.date_added) + 7L * 24 * 3600 * 1000 - System.currentTimeMillis()) / 1000 : 0;
                String received = ret.prev_status == 19 ? (o.shippings_method == 0 ? "已领取" : "已收货") : (o.shippings_method == 0 ? "未领取" : "未收货");
                Store.Named status = st.statuses.get(ret.return_status_id);
                return m("code", 0, "msg", "", "data", m("return_id", str(ret.return_id), "order_id", str(o.order_id),
                        "return_status_id", ret.return_status_id, "_description", status.description,
                        "return_type_name", st.returnTypes.get(ret.return_type_id).name,
                        "return_reason_name", st.returnReasons.get(ret.return_reason_id).name, "comment", ret.comment,
                        "store_id", str(shop.store_id), "store_name", shop.name, "store_image", r.base + "image/" + shop.config_logo,
                        "receive", received, "money", ret.money, "product_id", str(o.product_id), "product_name", o.name,
                        "out_trade_no", o.out_trade_no, "date_added", ret.date_added, "payment_method", payName(o.payment_method),
                        "username", me.firstname, "exp_days", "7", "exp_time", (int) Math.max(0, left),
                        "feedback", ret.return_status_id == 25 ? "" : status.name));
            }
            case "cancel": {
                if (o.ret == null || (o.order_status_id != 25 && o.order_status_id != 26 && o.order_status_id != 29)) {
                    return m("code", 1, "msg", "当前状态不能撤销申请");
                }
                o.ret.return_status_id = o.ret.prev_status;
                setStatus(o, o.ret.prev_status, "用户撤销售后申请");
                return m("code", 0, "msg", "已撤销申请");
            }
            case "refund": { // MoneyGoBean
                if (o.ret == null || o.order_status_id != 30) return m("code", 1, "msg", "退款尚未完成");
                return m("code", 0, "msg", "", "data", m("author_image", me.image, "total", o.ret.money,
                        "payment_method", payName(o.payment_method), "username", me.firstname));
            }
            default:
                return null;
        }
    }

    // --- address/* ---

    private Object addresses(String action, Req r, Customer me) {
        if (me == null) {
            return action.equals("list") ? m("code", 1, "msg", "请先登录", "addresses", list()) : m("code", "1", "msg", "请先登录");
        }
        Address a = null;
        for (Address x : me.addresses) if (String.valueOf(x.address_id).equals(r.p("address_id"))) a = x;
        switch (action) {
            case "list": { // AddressListMode
                List<Object> data = list();
                for (Address x : me.addresses) data.add(address(me, x));
                return m("code", 0, "msg", "", "addresses", data);
            }
            case "add":
            case "edit": { // the activity's AddMessage: String code
                if (action.equals("edit") && a == null) return m("code", "1", "msg", "地址不存在");
                if (!r.has("firstname") || !r.has("address_1")) return m("code", "1", "msg", "请填写收货人和详细地址");
                if (!PHONE.matcher(r.p("telephone")).matches()) return m("code", "1", "msg", "手机号格式错误");
                if (a == null) {
                    a = new Address();
                    a.address_id = st.newId();
                    me.addresses.add(a);
                    if (me.addresses.size() == 1) me.address_id = a.address_id;
                }
                a.firstname = r.p("firstname");
                a.telephone = r.p("telephone");
                a.address_1 = r.p("address_1");
                a.city = r.p("city");
                a.country_id = r.p("country_id");
                a.zone_id = r.p("zone_id");
                a.county_id = r.p("county_id");
                return m("code", "0", "msg", action.equals("add") ? "添加成功" : "修改成功", "address_id", str(a.address_id));
            }
            case "default": // CodeMessage
                if (a == null) return m("code", "1", "msg", "地址不存在");
                me.address_id = a.address_id;
                return m("code", "0", "msg", "已设为默认地址");
            case "delete":
                if (a == null) return m("code", "1", "msg", "地址不存在");
                me.addresses.remove(a);
                if (me.address_id == a.address_id) me.address_id = me.addresses.isEmpty() ? 0 : me.addresses.get(0).address_id;
                return m("code", "0", "msg", "删除成功");
            default:
                return null;
        }
    }

    private Address defaultAddress(Customer c) {
        for (Address a : c.addresses) if (a.address_id == c.address_id) return a;
        return c.addresses.isEmpty() ? null : c.addresses.get(0);
    }

    private Map<String, Object> address(Customer c, Address a) {
        return m("address_id", str(a.address_id), "firstname", a.firstname, "telephone", a.telephone, "address_1", a.address_1,
                "city", a.city, "country_id", a.country_id, "zone_id", a.zone_id, "zone", zoneName(a), "county_id", a.county_id,
                "county", countyName(a), "address_default", a.address_id == c.address_id);
    }

    private String zoneName(Address a) {
        Store.Zone z = st.zones.get(integer(a.zone_id));
        return z == null ? "" : z.name;
    }

    private String countyName(Address a) {
        Store.Zone z = st.zones.get(integer(a.zone_id));
        String n = z == null ? null : z.counties.get(a.county_id);
        return n == null ? "" : n;
    }

    // --- store/*: page, follow, goods lists, nearby, promotion ---

    private Object stores(String action, Req r, Customer me) {
        Shop shop = st.shops.get(integer(r.p("store_id")));
        switch (action) {
            case "info": { // ShopBean
                if (shop == null) return m("code", 1, "msg", "店铺不存在");
                int followers = 0;
                for (Customer c : st.customers.values()) if (c.stores.contains(shop.store_id)) followers++;
                List<Object> groupGoods = list();
                for (Product p : sorted(select(null, shop.store_id), "p.sort_order", "")) {
                    if (!Store.hasSpecial(p)) continue;
                    String buyer = "";
                    for (Order o : st.orders.values()) if (o.product_id == p.product_id && o.group_buy == 1) buyer = image(o.customer_id);
                    groupGoods.add(m("product_id", str(p.product_id), "image", p.image, "user_image", buyer, "model", p.model,
                            "price", Store.money(Store.num(p.special))));
                }
                return m("code", 0, "msg", "", "data", m("store_id", str(shop.store_id), "name", shop.name, "config_logo", shop.config_logo,
                        "panorama", !shop.panoramas.isEmpty(), "store_telphone", shop.telephone, "username", shop.chat_id.isEmpty() ? null : shop.chat_id,
                        "address", shop.address, "otherdata", m("group_num", str(groupCount(shop)), "follow_num", str(followers),
                                "isfollow", me != null && me.stores.contains(shop.store_id), "groupbuy_product", groupGoods)));
            }
            case "follow":
            case "unfollow": { // BaseBean
                if (me == null) return m("code", 1, "msg", "请先登录");
                if (shop == null) return m("code", 1, "msg", "店铺不存在");
                if (action.equals("follow")) return m("code", 0, "msg", me.stores.add(shop.store_id) ? "关注成功" : "已关注");
                me.stores.remove(shop.store_id);
                return m("code", 0, "msg", "已取消关注");
            }
            case "products": // SeizeSeatMode
            case "product_list": // ShopFragmentListBean
                return m("code", action.equals("products") ? "0" : 0, "msg", "", "data",
                        m("products", shop == null ? list() : items(sorted(select(null, shop.store_id), r.p("sort"), r.p("order")))));
            case "nearby": { // StoreMode
                double lat = r.has("lat") ? Store.num(r.p("lat")) : DEFAULT_LAT, lng = r.has("lng") ? Store.num(r.p("lng")) : DEFAULT_LNG;
                List<Shop> shops = new ArrayList<>(st.shops.values());
                shops.sort(Comparator.comparingInt(s -> Store.distance(lat, lng, s.lat, s.lng)));
                List<Object> data = list();
                for (Shop s : shops) {
                    data.add(m("store_id", str(s.store_id), "name", s.name, "distance", str(Store.distance(lat, lng, s.lat, s.lng)),
                            "lnglat_address", s.address, "config_logo", s.config_logo, "panorama", !s.panoramas.isEmpty()));
                }
                return m("code", "0", "msg", "", "data", data);
            }
            case "promotion": { // ProductsMode, no envelope: the store's goods on special
                if (shop == null) return m("error", "店铺不存在");
                List<Product> onSale = new ArrayList<>();
                for (Product p : select(null, shop.store_id)) if (Store.hasSpecial(p)) onSale.add(p);
                return m("store", m("store_id", str(shop.store_id), "name", shop.name), "products", items(sorted(onSale, "p.sort_order", "")));
            }
            default:
                return null;
        }
    }

    // --- panorama/*, businesscard/info ---

    private Object panoramas(String route, Req r, Customer me) throws IOException {
        switch (route) {
            case "panorama/store": { // passed to Unity as it is
                Shop shop = st.shops.get(integer(r.p("store_id")));
                if (shop == null || shop.panoramas.isEmpty()) return m("code", 1, "msg", "该店铺暂无全景", "data", list());
                List<Object> data = list();
                for (Store.Pano p : shop.panoramas) {
                    data.add(m("panorama_id", str(p.panorama_id), "store_id", str(shop.store_id), "store_name", shop.name,
                            "name", p.name, "image", p.image, "url", r.base + "image/" + p.image));
                }
                return m("code", 0, "msg", "", "data", data);
            }
            case "panorama/street": { // MapLocationBean: points near lat/lng, or near the store (its own point first)
                Shop shop = st.shops.get(integer(r.p("store_id")));
                double lat = shop != null ? shop.lat : r.has("lat") ? Store.num(r.p("lat")) : DEFAULT_LAT;
                double lng = shop != null ? shop.lng : r.has("lng") ? Store.num(r.p("lng")) : DEFAULT_LNG;
                List<Street> near = new ArrayList<>();
                for (Street s : st.streets) if (Store.distance(lat, lng, s.lat, s.lng) <= STREET) near.add(s);
                near.sort(Comparator.comparingInt(s -> Store.distance(lat, lng, s.lat, s.lng)));
                List<Object> data = list();
                for (Street s : near) {
                    List<Object> infos = list();
                    for (int id : s.store_ids) {
                        Shop at = st.shops.get(id);
                        Map<String, Object> info = m("store_id", str(id), "name", at.name, "config_logo", at.config_logo,
                                "current_shop", shop != null && shop.store_id == id);
                        if (shop != null && shop.store_id == id) infos.add(0, info);
                        else infos.add(info);
                    }
                    data.add(m("pano_street_id", str(s.pano_street_id), "lat", String.valueOf(s.lat), "lng", String.valueOf(s.lng),
                            "image", s.image, "distance", str(Store.distance(lat, lng, s.lat, s.lng)), "has_store", !infos.isEmpty(),
                            "store_infos", infos.isEmpty() ? null : infos));
                }
                return m("code", 0, "msg", "", "data", data);
            }
            case "panorama/group_list": { // PanoramaGroupWorkListBean
                if (me == null) return m("code", 1, "msg", "请先登录", "data", list());
                List<Object> data = list();
                for (PanoGroup g : st.panoGroups.values()) {
                    if (g.customer_id == me.customer_id) data.add(m("customer_panoramas_id", str(g.customer_panoramas_id), "customer_panoramas", g.json));
                }
                return m("code", 0, "msg", "", "data", data);
            }
            case "panorama/group_add":
            case "panorama/group_edit": { // CommitPanoramaGroupBean
                if (me == null) return m("code", 1, "msg", "请先登录");
                PanoGroup g = null;
                if (route.endsWith("edit")) {
                    g = st.panoGroups.get(integer(r.p("customer_panoramas_id")));
                    if (g == null || g.customer_id != me.customer_id) return m("code", 1, "msg", "全景图片组不存在");
                }
                JsonObject json;
                try {
                    json = JsonParser.parseString(r.p("panorama_json")).getAsJsonObject();
                } catch (RuntimeException e) {
                    return m("code", 1, "msg", "全景图片组数据有误");
                }
                JsonArray images = json.has("panoramaImageArry") && json.get("panoramaImageArry").isJsonArray()
                        ? json.getAsJsonArray("panoramaImageArry") : new JsonArray();
                TreeMap<Integer, Part> files = new TreeMap<>();
                for (Map.Entry<String, Part> e : r.files.entrySet()) {
                    if (e.getKey().startsWith("customer_panorama")) files.put(integer(e.getKey().substring(17)), e.getValue());
                }
                for (Map.Entry<Integer, Part> e : files.entrySet()) { // file k fills imageUrl<k>, or becomes entry k
                    String path = st.save("panorama", e.getValue()), k = String.valueOf(e.getKey());
                    JsonObject entry = null;
                    for (JsonElement x : images) if (x.isJsonObject() && x.getAsJsonObject().has("imageUrl" + k)) entry = x.getAsJsonObject();
                    if (entry == null) {
                        entry = new JsonObject();
                        entry.addProperty("imageName" + k, e.getValue().filename);
                        images.add(entry);
                    }
                    entry.addProperty("imageUrl" + k, path);
                    entry.addProperty("imageUrlSmall" + k, path);
                }
                if (images.size() == 0) return m("code", 1, "msg", "请选择全景图片");
                json.add("panoramaImageArry", images);
                if (g == null) {
                    g = new PanoGroup();
                    g.customer_panoramas_id = st.newId();
                    g.customer_id = me.customer_id;
                    st.panoGroups.put(g.customer_panoramas_id, g);
                }
                g.json = json.toString();
                return m("code", 0, "msg", route.endsWith("edit") ? "修改成功" : "上传成功", "customer_panoramas_id", str(g.customer_panoramas_id));
            }
            case "panorama/group_delete": {
                if (me == null) return m("code", 1, "msg", "请先登录");
                int n = 0;
                for (String id : r.p("customer_panorama_id").split(",")) {
                    PanoGroup g = st.panoGroups.get(integer(id));
                    if (g != null && g.customer_id == me.customer_id) {
                        st.panoGroups.remove(g.customer_panoramas_id);
                        n++;
                    }
                }
                return m("code", n > 0 ? 0 : 1, "msg", n > 0 ? "已删除" + n + "个全景图片组" : "没有可删除的全景图片组");
            }
            case "businesscard/add": { // NameCardActivity: the signed-in user's card, made or replaced; UploadMode
                if (me == null) return m("code", 1, "msg", "请先登录");
                if (!r.has("firstname")) return m("code", 1, "msg", "请输入姓名");
                if (!PHONE.matcher(r.p("telephone")).matches()) return m("code", 1, "msg", "手机号格式错误");
                List<Part> images = parts(r, "card_images", 20);
                if (images.isEmpty()) return m("code", 1, "msg", "请添加名片图片");
                PanoGroup g = st.panoGroups.get(integer(r.p("customer_panoramas_id")));
                if (r.has("customer_panoramas_id") && (g == null || g.customer_id != me.customer_id)) return m("code", 1, "msg", "全景图片组不存在");
                Store.Card card = null;
                for (Store.Card x : st.cards.values()) if (x.customer_id == me.customer_id) card = x;
                if (card == null) {
                    card = new Store.Card();
                    card.businesscard_id = st.newId();
                    card.customer_id = me.customer_id;
                    card.video = "";
                    st.cards.put(card.businesscard_id, card);
                }
                card.firstname = r.p("firstname");
                card.telephone = r.p("telephone");
                card.address = r.p("address");
                card.url = r.p("url");
                if (r.files.containsKey("logo")) card.logo = st.save("card", r.files.get("logo"));
                card.card_images.clear();
                for (Part p : images) card.card_images.add(st.save("card", p));
                card.customer_panoramas_id = g == null ? 0 : g.customer_panoramas_id;
                r.params.put("business_card_id", str(card.businesscard_id));
            } // falls through: answers with the card as businesscard/info does
            case "businesscard/info": { // .data goes to Unity
                Store.Card c = st.cards.get(integer(r.p("business_card_id")));
                if (c == null) return m("code", 1, "msg", "名片不存在");
                Map<String, Object> data = m("businesscard_id", c.businesscard_id, "firstname", c.firstname, "telephone", c.telephone,
                        "address", c.address, "url", c.url, "logo", c.logo, "video", c.video);
                for (int i = 0; i < c.card_images.size(); i++) data.put("card_images" + (i + 1), c.card_images.get(i));
                if (c.customer_panoramas_id != 0) data.put("customer_panoramas_id", str(c.customer_panoramas_id));
                data.put("qrcode_url", r.base + "index.php?route=businesscard/info&business_card_id=" + c.businesscard_id);
                return m("code", 0, "msg", "", "data", data);
            }
            default:
                return null;
        }
    }

    // --- helpers ---

    private String name(int customerId) {
        Customer c = st.customers.get(customerId);
        return c == null ? "" : c.firstname;
    }

    private String image(int customerId) {
        Customer c = st.customers.get(customerId);
        return c == null ? "" : c.image;
    }

    // files key1..keyN, in order
    private static List<Part> parts(Req r, String key, int max) {
        List<Part> out = new ArrayList<>();
        for (int i = 1; i <= max; i++) if (r.files.containsKey(key + i)) out.add(r.files.get(key + i));
        return out;
    }

    // page=1.. of PAGE items; no page: all
    private static <T> List<T> page(List<T> all, Req r) {
        if (!r.has("page")) return all;
        int page = Math.max(1, integer(r.p("page")));
        return all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static List<Object> list() {
        return new ArrayList<>();
    }

    private static String str(int i) {
        return String.valueOf(i);
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Replacement for the app's shop server (an OpenCart-style server that can't be had): the in-memory data its
// routes read and change, loaded from seed.json, and the rules several routes share (prices, sessions, uploads).
package shopserver;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Keeps the shop's data in memory: the constructor reads seed.json from the class's resources with
 * Gson, puts most seed lists into insertion-ordered maps keyed by their ids, notes each seeded
 * image path in seedMedia, replaces each seeded customer's password with a salted SHA-256 hash,
 * and renders a 64x64 white PNG into blankPng. Routes then share this one object, taking new ids
 * from a single counter that starts after 1000, sessions by token, one-time SMS codes by purpose
 * and phone, and uploads written under dataDir.
 */
final class Store {

    static final class Shop {
        int store_id;
        String name, config_logo, telephone, chat_id, address, delivery_fee;
        double lat, lng;
        List<Pano> panoramas = new ArrayList<>();
    }

    static final class Pano {
        int panorama_id;
        String name, image;
    }

    static final class Category {
        int category_id, parent_id, sort_order;
        String name, image;
    }

    static final class Product {
        int product_id, store_id, sort_order, viewed;
        String name, model, price, special, image, description, date_added;
        List<String> images = new ArrayList<>();
        List<Integer> categories = new ArrayList<>();
        List<Option> options = new ArrayList<>();
        Set<Integer> liked = new HashSet<>();
    }

    static final class Option {
        int product_option_id;
        String name;
        List<OptionValue> product_option_value = new ArrayList<>();
    }

    static final class OptionValue {
        int product_option_value_id;
        String name, price;
    }

    static final class Banner {
        int category_id;
        String image, link;
    }

    static final class Coupon {
        int coupon_id, store_id;
        String name, code, date_start, date_end;
        double total, discount;
    }

    static final class Update {
        int type;
        String version, show_version, is_force, url, description;
    }

    static final class Named {
        int id;
        String name, description;
    }

    static final class Zone {
        int zone_id;
        String name;
        Map<String, String> counties = new HashMap<>();
    }

    static final class Payment {
        String wechat_appid, wechat_partnerid, alipay_app_id, key;
    }

    static final class Street {
        int pano_street_id;
        double lat, lng;
        String image;
        List<Integer> store_ids = new ArrayList<>();
    }

    static final class Card {
        int businesscard_id, customer_id, customer_panoramas_id;
        String firstname, telephone, address, url, logo, video;
        List<String> card_images = new ArrayList<>();
    }

    static final class Customer {
        int customer_id;
        String telephone, password, salt, firstname, image = "", date_added;
        Set<Integer> follows = new LinkedHashSet<>();
        Set<Integer> stores = new LinkedHashSet<>();
        Set<Integer> wishlist = new LinkedHashSet<>();
        List<History> history = new ArrayList<>();
        Map<Integer, Held> coupons = new LinkedHashMap<>();
        List<Address> addresses = new ArrayList<>();
        int address_id;
        List<CartLine> cart = new ArrayList<>();
    }

    static final class History {
        int id, product_id;
        String date_added;
    }

    static final class Held {
        String date_added;
        int order_id; // 0 while unused
    }

    static final class Address {
        int address_id;
        String firstname, telephone, address_1, city, country_id, zone_id, county_id;
    }

    static final class CartLine {
        int cart_id, product_id, quantity;
        Map<Integer, Integer> option = new LinkedHashMap<>(); // product_option_id -> product_option_value_id
    }

    // A post (parent_id 0), a comment or reply on one (parent_id = what it answers), or a product review
    static final class Review {
        int review_id, customer_id, parent_id, product_id, order_id, rating;
        boolean product_review, video;
        String title = "", text = "", place = "", tags_text = "", video_time = "", date_added;
        double lat, lng;
        List<String> images = new ArrayList<>();
        Set<Integer> praised = new LinkedHashSet<>();
        Set<Integer> wished = new LinkedHashSet<>();
    }

    static final class Order {
        int order_id, customer_id, product_id, store_id, quantity, order_status_id, shippings_method, group_buy,
                group_order_id, coupon_id, address_id;
        String firstname, telephone, payment_method, payment_firstname, payment_address, out_trade_no, date_added;
        String name, image, options, price, special, delivery, discount, total;
        Map<Integer, Integer> option = new LinkedHashMap<>();
        boolean deleted;
        List<Map<String, Object>> histories = new ArrayList<>();
        Return ret;
    }

    static final class Return {
        int return_id, return_type_id, return_reason_id, return_status_id, prev_status;
        String comment, mobile, money, date_added;
        List<String> images = new ArrayList<>();
    }

    static final class PanoGroup {
        int customer_panoramas_id, customer_id;
        String json;
    }

    static final class Session {
        Integer customer_id;
        Integer coupon_id;
        String payment_method;
        Map<String, String> address;
    }

    // seed.json, as Gson reads it
    static final class Seed {
        List<Shop> stores;
        List<Category> categories;
        List<Product> products;
        List<Banner> banners;
        List<Coupon> coupons;
        List<Update> updates;
        List<Named> order_statuses, return_types, return_reasons;
        List<Zone> zones;
        Payment payment;
        List<Street> street_panoramas;
        List<Card> business_cards;
        List<Customer> customers;
        List<Review> reviews;
    }

    final Map<Integer, Shop> shops = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final List<Banner> banners;
    final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    final List<Update> updates;
    final Map<Integer, Named> statuses = new LinkedHashMap<>();
    final Map<Integer, Named> returnTypes = new LinkedHashMap<>();
    final Map<Integer, Named> returnReasons = new LinkedHashMap<>();
    final Map<Integer, Zone> zones = new LinkedHashMap<>();
    final Payment payment;
    final List<Street> streets;
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<Integer, Review> reviews = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, PanoGroup> panoGroups = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>(); // "register:<phone>" -> {code, expiry millis}
    final Set<String> seedMedia = new HashSet<>();
    final File dataDir;
    final byte[] blankPng;
    private final SecureRandom random = new SecureRandom();
    private int lastId = 1000; // ids of everything created after the seed
    private int lastFile;

    Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        Seed seed;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        for (Shop s : seed.stores) {
            shops.put(s.store_id, s);
            seedMedia.add(s.config_logo);
            for (Pano p : s.panoramas) seedMedia.add(p.image);
        }
        for (Category c : seed.categories) {
            categories.put(c.category_id, c);
            seedMedia.add(c.image);
        }
        for (Product p : seed.products) {
            products.put(p.product_id, p);
            seedMedia.add(p.image);
            seedMedia.addAll(p.images);
        }
        banners = seed.banners;
        for (Banner b : banners) seedMedia.add(b.image);
        for (Coupon c : seed.coupons) coupons.put(c.coupon_id, c);
        updates = seed.updates;
        for (Named n : seed.order_statuses) statuses.put(n.id, n);
        for (Named n : seed.return_types) returnTypes.put(n.id, n);
        for (Named n : seed.return_reasons) returnReasons.put(n.id, n);
        for (Zone z : seed.zones) zones.put(z.zone_id, z);
        payment = seed.payment;
        streets = seed.street_panoramas;
        for (Street s : streets) seedMedia.add(s.image);
        for (Card c : seed.business_cards) {
            cards.put(c.businesscard_id, c);
            seedMedia.add(c.logo);
            seedMedia.addAll(c.card_images);
        }
        for (Customer c : seed.customers) {
            setPassword(c, c.password);
            customers.put(c.customer_id, c);
            seedMedia.add(c.image);
        }
        for (Review r : seed.reviews) {
            reviews.put(r.review_id, r);
            seedMedia.addAll(r.images);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        BufferedImage blank = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) blank.setRGB(x, y, 0xFFFFFF);
        ImageIO.write(blank, "png", png);
        blankPng = png.toByteArray();
    }

    int newId() {
        return ++lastId;
    }

    // --- sessions and accounts ---

    String newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session());
        return token;
    }

    // A token the server has not issued (or none, before api/token answered) gets a session of its own
    Session session(String token) {
        String key = token == null ? "" : token;
        Session s = sessions.get(key);
        if (s == null) {
            s = new Session();
            sessions.put(key, s);
        }
        return s;
    }

    Customer byPhone(String telephone) {
        for (Customer c : customers.values()) if (c.telephone.equals(telephone)) return c;
        return null;
    }

    Customer customer(String id) {
        try {
            return customers.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    Customer addCustomer(String telephone, String password) {
        Customer c = new Customer();
        c.customer_id = newId();
        c.telephone = telephone;
        c.firstname = "用户" + telephone.substring(telephone.length() - 4);
        c.date_added = now();
        setPassword(c, password);
        customers.put(c.customer_id, c);
        return c;
    }

    void setPassword(Customer c, String password) {
        c.salt = Long.toHexString(random.nextLong());
        c.password = sha256(c.salt + password);
    }

    boolean passwordMatches(Customer c, String password) {
        return password != null && c.password.equals(sha256(c.salt + password));
    }

    String sendCode(String purpose, String telephone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + telephone, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
        System.out.println("shopserver: SMS code for " + telephone + " (" + purpose + "): " + code);
        return code;
    }

    // A code is good once, for ten minutes
    boolean useCode(String purpose, String telephone, String code) {
        String[] sent = smsCodes.get(purpose + ":" + telephone);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) return false;
        smsCodes.remove(purpose + ":" + telephone);
        return true;
    }

    // --- catalog ---

    boolean inCategory(Product p, int categoryId) {
        for (int c : p.categories) {
            for (Category k = categories.get(c); k != null; k = categories.get(k.parent_id)) {
                if (k.category_id == categoryId) return true;
            }
        }
        return false;
    }

    static boolean hasSpecial(Product p) {
        return p.special != null && !p.special.isEmpty() && num(p.special) > 0;
    }

    static double unitPrice(Product p) {
        return hasSpecial(p) ? num(p.special) : num(p.price);
    }

    double optionPrice(Product p, Map<Integer, Integer> chosen) {
        double sum = 0;
        for (Option o : p.options) {
            for (OptionValue v : o.product_option_value) {
                if (chosen.containsKey(o.product_option_id) && chosen.get(o.product_option_id) == v.product_option_value_id) {
                    sum += num(v.price);
                }
            }
        }
        return sum;
    }

    String optionText(Product p, Map<Integer, Integer> chosen) {
        StringBuilder b = new StringBuilder();
        for (Option o : p.options) {
            for (OptionValue v : o.product_option_value) {
                if (chosen.containsKey(o.product_option_id) && chosen.get(o.product_option_id) == v.product_option_value_id) {
                    b.append(b.length() == 0 ? "" : ",").append(o.name).append(":").append(v.name);
                }
            }
        }
        return b.toString();
    }

    // quantity sold: orders that were paid and not cancelled
    int sold(Product p) {
        int n = 0;
        for (Order o : orders.values()) if (o.product_id == p.product_id && o.order_status_id != 1 && o.order_status_id != 16) n += o.quantity;
        return n;
    }

    double rating(Product p) {
        int n = 0, sum = 0;
        for (Review r : reviews.values()) {
            if (r.product_review && r.product_id == p.product_id) {
                n++;
                sum += r.rating;
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }

    // --- coupons ---

    boolean expired(Coupon c) {
        return c.date_end.compareTo(today()) < 0;
    }

    Coupon couponByCode(String code) {
        for (Coupon c : coupons.values()) if (c.code.equalsIgnoreCase(code == null ? "" : code.trim())) return c;
        return null;
    }

    // --- files ---

    String save(String folder, ShopServer.Part part) throws IOException {
        String name = part.filename == null ? "" : part.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? ".jpg" : name.substring(dot).toLowerCase(Locale.US).replaceAll("[^a-z0-9.]", "");
        String path = "upload/" + folder + "/" + (++lastFile) + "_" + Long.toHexString(random.nextLong() & 0xffffffL) + ext;
        File f = new File(dataDir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), part.bytes);
        return path;
    }

    // --- formats ---

    static double num(String s) {
        try {
            return Double.parseDouble(s.replaceAll("[^0-9.\\-]", ""));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    // the cart totals' text, e.g. "¥1,234.00"
    static String yuan(double v) {
        return "\u00A5" + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static long millis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // metres between two points (haversine)
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }

    String nonce() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }
}

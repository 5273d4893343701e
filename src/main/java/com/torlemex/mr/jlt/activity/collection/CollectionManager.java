/*
 * Keeps a per-user list of collected products in memory and mirrors it to SharedPreferences as
 * JSON through ShareCollection. The constructor loads the list once. Each add or delete then
 * rewrites the whole serialized list under the key "collection" in that user's store.
 */
package com.torlemex.mr.jlt.activity.collection;

import com.google.gson.reflect.TypeToken;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.tool.Log;

import java.util.ArrayList;
import java.util.List;

public class CollectionManager{

    public CollectionManager(String userid){
        this.userid = userid;
        // The empty-string default stands for "nothing saved yet", which is the case the next
        // check tests for.
        String json = ShareCollection.getString(userid, "collection","");
        if(json.equals("")){
            productsBeanList = new ArrayList<>();
        }else {
            Log.e("收藏：" + json);
            // The anonymous TypeToken keeps the generic element type, so Gson builds
            // CollectionMode objects and not untyped maps.
            productsBeanList = XLHApplication.getInstance().getGson().fromJson(json, new TypeToken<List<CollectionMode>>() {
            }.getType());
        }
    }

    public void addCollection(String id,String name,String image,String price,String total){
        CollectionMode collectionMode = new CollectionMode();
        collectionMode.setProduct_id(id);
        collectionMode.setName(name);
        collectionMode.setImage(image);
        collectionMode.setPrice(price);
        collectionMode.setTotal(total);
        // No check for an existing product id is made, so adding the same product twice stores two
        // entries.
        productsBeanList.add(collectionMode);
        // The whole list is serialized again and committed, so the stored JSON always matches the
        // in-memory list after this call.
        ShareCollection.putString(userid, "collection", XLHApplication.getInstance().getGson().toJson(productsBeanList));
    }

    public void delCollection(String id){
        for (int i = 0; i < productsBeanList.size(); i++) {
            if (productsBeanList.get(i).getProduct_id().equals(id)) {
                productsBeanList.remove(i);
            }
        }
        ShareCollection.putString(userid, "collection", XLHApplication.getInstance().getGson().toJson(productsBeanList));
    }
    private String userid;

    /**
     * This is public, so callers read the live list directly; changes made through it are stored
     * only on the next add or delete.
     */
    public List<CollectionMode> productsBeanList;


}

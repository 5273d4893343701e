/*
 * Shows one conversation's messages in a RecyclerView, using the send or receive row layout
 * according to each message's direction. The constructor takes the conversation's message list
 * once and scrolls to its end. setData appends to that same list, reports the insert and scrolls
 * again, so adapter positions always match list indexes. Binding shows one of two views: a
 * Glide-loaded local picture, which opens a full-screen preview when tapped, or the message's
 * text.
 */
package com.torlemex.mr.jlt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.torlemex.mr.jlt.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

// The messages of one chat, oldest first: sent ones on the right, received ones on the left; text or a picture (a
// received one's thumbnail until its full size is downloaded)
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    /**
     * View types returned by getItemViewType; onCreateViewHolder maps each one to a row layout.
     */
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;

    private final Context context;
    private final Activity activity;
    private final RecyclerView recyclerView;
    /**
     * setData only appends to this list, so existing positions never shift.
     */
    private final List<Message> messages;

    public ChatAdapter(Context context, Activity activity, Conversation conversation, RecyclerView recyclerView) {
        this.context = context;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.messages = conversation.getAllMessage();
        // Skipped when the list is empty, since the last index would be -1.
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    // A message just sent or received goes at the end
    public void setData(Message message) {
        messages.add(message);
        // Notified after the add, so the count already includes the new row. For example, with 5
        // messages the new row is inserted at 5, and the scroll goes to 5.
        notifyItemInserted(messages.size() - 1);
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any direction other than send counts as a received row.
        return messages.get(position).getDirect() == MessageDirect.send ? TYPE_SEND : TYPE_RECEIVE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must contain the two ids that ViewHolder looks up.
        int layout = viewType == TYPE_SEND ? R.layout.item_chat_send : R.layout.item_chat_receive;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Message message = messages.get(position);
        if (message.getContentType() == ContentType.image) {
            ImageContent imageContent = (ImageContent) message.getContent();
            // Prefers the full-size local file and falls back to the local thumbnail.
            String path = imageContent.getLocalPath() != null ? imageContent.getLocalPath() : imageContent.getLocalThumbnailPath();
            holder.content.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(new File(path)).into(holder.image);
            // The preview uses the path captured at bind time. A row bound with the thumbnail
            // therefore previews the thumbnail until it is bound again.
            holder.image.setOnClickListener(v -> {
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                PictureSelector.create(activity).externalPicturePreview(0, Collections.singletonList(media));
            });
        } else {
            holder.image.setVisibility(View.GONE);
            // Holders are reused between picture and text rows, so the picture's preview listener
            // is dropped here.
            holder.image.setOnClickListener(null);
            holder.content.setVisibility(View.VISIBLE);
            // Content that is neither a picture nor text shows an empty string, so no text from a
            // recycled row is left behind.
            holder.content.setText(message.getContent() instanceof TextContent ? ((TextContent) message.getContent()).getText() : "");
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_item_chat_content);
            image = itemView.findViewById(R.id.iv_item_chat_image);
        }
    }
}

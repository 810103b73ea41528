/*
 * Links the game's guild screen to Firebase. It writes chat, system and energy messages into the
 * Realtime Database, reads the latest chat messages, and forwards the on-screen keyboard height to
 * native code. InitGuild must run first: it publishes the instance through the static m_Guild for
 * native callers and stores the activity and Firebase handles. When all four are non-null, it also
 * installs a layout listener that measures the keyboard. Each send method checks that those
 * handles are set, pushes a ChatMessage under guildChat/<guildId>, and then bumps that guild's
 * shared messageCount in a transaction. Keyboard heights reach native code only after
 * SuccessLoadedGuildManager sets m_isLoaded.
 */
package org.cocos2dx.cpp;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Guild {
    /**
     * Set on every InitGuild call, even one that returns early, and read by the static entry
     * points that native code calls.
     */
    static Guild m_Guild;
    private DatabaseReference m_DataBase = null;
    private FirebaseFirestore m_FireStore = null;
    private AppActivity m_AppActivity = null;
    private FirebaseFunctions m_Functions = null;

    /**
     * Gates keyboard-height forwarding; it stays false until native code calls
     * SuccessLoadedGuildManager.
     */
    public boolean m_isLoaded = false;

    private ChildEventListener chatListener = null;
    private Query last30MessagesQuery = null;

    public void InitGuild(AppActivity act,
                          FirebaseFunctions functions,
                          DatabaseReference database,
                          FirebaseFirestore firestore)
    {
        // Published before the null checks, so the static entry points can reach this instance
        // even when init stops early and checkConnected then reports false.
        m_Guild = this;

        if(act == null)
            return;

        m_AppActivity = act;

        // Each null argument ends init at that point and leaves the later handles unset; the
        // keyboard listener is installed only when all four are present.
        if(database == null)
            return;

        m_DataBase = database;



        if(firestore == null)
            return;

        m_FireStore = firestore;




        if(functions == null)
            return;

        m_Functions = functions;

        final View decorView = act.getWindow().getDecorView();
        if (decorView != null)
        {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                // Starts at -1 so the first layout pass always counts as a change and is reported.
                private int previousKeyboardHeight = -1;

                @Override
                public void onGlobalLayout() {
                    try {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        // A missing root view gives a screen height of 0, which makes the keyboard
                        // height zero or negative and falls into the hidden branch.
                        int screenHeight = (decorView.getRootView() != null) ?
                                decorView.getRootView().getHeight() : 0;
                        // The keyboard covers the gap between the full root height and the bottom
                        // of the visible frame; for example, a height of 2400 with r.bottom at
                        // 1400 gives 1000.
                        int keyboardHeight = screenHeight - r.bottom;

                        // API 28(Android P)부터 노치 영역을 처리
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            WindowInsets insets = decorView.getRootWindowInsets();
                            if (insets != null && insets.getDisplayCutout() != null) {
                                // Removes the top cutout inset from the figure; continuing the
                                // example, an inset of 80 turns 1000 into 920.
                                keyboardHeight -= insets.getDisplayCutout().getSafeInsetTop();
                            }
                        }

                        // 이전 상태와 다를 때만 네이티브에 높이 전달
                        if (keyboardHeight != previousKeyboardHeight) {
                            // With a 2400 screen the threshold is 360, so 920 counts as an open
                            // keyboard, while a small gap such as a 120 navigation bar reports 0.
                            if (keyboardHeight > screenHeight * 0.15) { // 화면의 15% 이상일 때만 키보드가 올라온 것으로 간주

                                if(m_isLoaded) {
                                    final int finalKeyboardHeight = keyboardHeight;
                                    // SetKeyboardHeightToNative must run on the GL thread, so the
                                    // call is queued on the surface view rather than made on the
                                    // UI thread.
                                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 여기서 OpenGL 관련 작업을 수행
                                            SetKeyboardHeightToNative(finalKeyboardHeight);
                                        }
                                    });
                                }
                            } else {
                                    if(m_isLoaded)  {
                                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 여기서 OpenGL 관련 작업을 수행
                                                SetKeyboardHeightToNative(0);
                                            }
                                        });
                                    }
                            }
                            // Updated whether or not anything was queued, so a height seen before
                            // m_isLoaded is true is not sent again until the height changes.
                            previousKeyboardHeight = keyboardHeight;
                        }
                    } catch (Exception e) {
                        // Catches and logs any exception, so a layout failure never escapes into
                        // the UI thread's layout pass.
                        Log.e("KeyboardListener", "Error in onGlobalLayout", e);
                    }
                }
            });
        }
    }

    /**
     * Requires m_DataBase, so InitGuild must have stored the database reference first.
     */
    public void fetchLastMessages(String guildId) {
        // 먼저 타임스탬프로 정렬된 쿼리 생성
        DatabaseReference ref = m_DataBase.child("guildChat").child(guildId).child("chatMessages").child("messages");
        // Sorting by timestamp and keeping the last 30 gives the newest 30 in ascending order,
        // which the reverse below turns to newest first.
        ref.orderByChild("timestamp")
                .limitToLast(30)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<ChatMessage> messages = new ArrayList<>();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            ChatMessage message = snapshot.getValue(ChatMessage.class);
                            messages.add(message);
                        }

                        // 타임스탬프 기준으로 이미 정렬되어 있으므로 역순으로만 뒤집음
                        Collections.reverse(messages);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On failure the error is logged only, and no retry is made.
                        Log.w("Guild", "메시지 로드 실패:", databaseError.toException());
                    }
                });
    }

    /**
     * Does nothing unless both the query and the listener are set; only the listener reference is
     * cleared, and the query is kept.
     */
    public void removeChatListener() {
        if (last30MessagesQuery != null && chatListener != null) {
            last30MessagesQuery.removeEventListener(chatListener);
            chatListener = null; // 리스너 참조 제거
            Log.d("Guild", "Chat listener removed successfully");
        }
    }

    /**
     * Public fields and the no-argument constructor let the database map snapshots to and from
     * this class by field name.
     */
    static class ChatMessage {
        public String userId;
        public String message;
        public String type;
        /**
         * An Object because on write it holds ServerValue.TIMESTAMP, which the server replaces
         * with epoch milliseconds; on read it comes back as a number.
         */
        public Object timestamp;

        // DataSnapshot.getValue(ChatMessage.class) needs a static class with this constructor.
        public ChatMessage() {}

        /**
         * The argument order is user, type, message, timestamp, which differs from the field
         * order, so callers pass the type before the text.
         */
        public ChatMessage(String _userId, String _type, String _message, Object _timestamp) {
            userId = _userId;
            message = _message;
            type = _type;
            timestamp = _timestamp;
        }
    }

    public void SendChatMessage(String _userId, String _guildId, String _type, String _message)
    {
        // When a handle is missing the message is dropped, not queued, and a reconnect is
        // requested; the caller has to send again.
        if(!checkConnected())
        {
            Log.d("Guild", "SendMessage DB Connect Failed");
            reconnect();
            return;
        }

        // A null user, guild or type drops the message silently, while a null message text is
        // allowed.
        if(_userId == null)
            return;

        if(_guildId == null)
            return;

        if(_type == null)
            return;

        // DatabaseReference 생성
        DatabaseReference ref = m_DataBase.child("guildChat").child(_guildId);
        ChatMessage newMessage = new ChatMessage(_userId, _type, _message, ServerValue.TIMESTAMP);
        // push() adds a new child with a generated key, so each send adds a message instead of
        // overwriting one.
        ref.child("chatMessages").child("messages")
           .push()
           .setValue(newMessage)
           .addOnSuccessListener(aVoid -> {
               Log.d("Guild", "Message sent successfully");
               // 메시지 카운트 증가
               ref.child("messageCount")
                  .runTransaction(new Transaction.Handler() {
                      @Override
                      public Transaction.Result doTransaction(MutableData mutableData) {
                          // The transaction may run several times against newer server values, so
                          // it only reads and sets; a missing counter becomes 1, and 41 becomes
                          // 42.
                          Integer count = mutableData.getValue(Integer.class);
                          if (count == null) {
                              mutableData.setValue(1);
                          } else {
                              mutableData.setValue(count + 1);
                          }
                          return Transaction.success(mutableData);
                      }

                      @Override
                      public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                          if (committed) {
                              Log.d("Guild", "Message count incremented");
                          } else {
                              Log.w("Guild", "Failed to increment message count", error.toException());
                          }
                      }
                  });
           })
           .addOnFailureListener(e -> Log.w("Guild", "Failed to send message", e));
    }

    /**
     * Same flow as SendChatMessage, but the message is stored under the sysyemMessages branch.
     */
    public void SendSystemMessage(String _userId, String _guildId, String _type, String _message)
    {
        if(!checkConnected())
        {
            Log.d("Guild", "SendMessage DB Connect Failed");
            reconnect();
            return;
        }

        if(_userId == null)
            return;

        if(_guildId == null)
            return;

        if(_type == null)
            return;

        // DatabaseReference 생성
        DatabaseReference ref = m_DataBase.child("guildChat").child(_guildId);
        ChatMessage newMessage = new ChatMessage(_userId, _type, _message, ServerValue.TIMESTAMP);
        // Written under the sysyemMessages branch exactly as spelled; readers must use the same
        // key.
        ref.child("sysyemMessages").child("messages")
                .push()
                .setValue(newMessage)
                .addOnSuccessListener(aVoid -> {
                    Log.d("Guild", "Message sent successfully");
                    // 메시지 카운트 증가
                    ref.child("messageCount")
                            .runTransaction(new Transaction.Handler() {
                                @Override
                                public Transaction.Result doTransaction(MutableData mutableData) {
                                    Integer count = mutableData.getValue(Integer.class);
                                    if (count == null) {
                                        mutableData.setValue(1);
                                    } else {
                                        mutableData.setValue(count + 1);
                                    }
                                    return Transaction.success(mutableData);
                                }

                                @Override
                                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                    if (committed) {
                                        Log.d("Guild", "Message count incremented");
                                    } else {
                                        Log.w("Guild", "Failed to increment message count", error.toException());
                                    }
                                }
                            });
                })
                .addOnFailureListener(e -> Log.w("Guild", "Failed to send message", e));
    }

    /**
     * Same flow again, storing under energyMessages and incrementing the same messageCount.
     */
    public void SendEnergyMessage(String _userId, String _guildId, String _type, String _message)
    {
        if(!checkConnected())
        {
            Log.d("Guild", "SendMessage DB Connect Failed");
            reconnect();
            return;
        }

        if(_userId == null)
            return;

        if(_guildId == null)
            return;

        if(_type == null)
            return;

        // DatabaseReference 생성
        DatabaseReference ref = m_DataBase.child("guildChat").child(_guildId);
        ChatMessage newMessage = new ChatMessage(_userId, _type, _message, ServerValue.TIMESTAMP);
        ref.child("energyMessages").child("messages")
                .push()
                .setValue(newMessage)
                .addOnSuccessListener(aVoid -> {
                    Log.d("Guild", "Message sent successfully");
                    // 메시지 카운트 증가
                    ref.child("messageCount")
                            .runTransaction(new Transaction.Handler() {
                                @Override
                                public Transaction.Result doTransaction(MutableData mutableData) {
                                    Integer count = mutableData.getValue(Integer.class);
                                    if (count == null) {
                                        mutableData.setValue(1);
                                    } else {
                                        mutableData.setValue(count + 1);
                                    }
                                    return Transaction.success(mutableData);
                                }

                                @Override
                                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                    if (committed) {
                                        Log.d("Guild", "Message count incremented");
                                    } else {
                                        Log.w("Guild", "Failed to increment message count", error.toException());
                                    }
                                }
                            });
                })
                .addOnFailureListener(e -> Log.w("Guild", "Failed to send message", e));
    }


    /**
     * Only checks that InitGuild stored all four handles; it does not test the network connection.
     */
    private boolean checkConnected()
    {
        if(m_AppActivity == null)
            return false;

        if(m_DataBase == null)
            return false;

        if(m_FireStore == null)
            return false;

        if(m_Functions == null)
            return false;

        return true;
    }

    /**
     * Hands recovery to the activity; it relies on InitGuild having stored a non-null activity.
     */
    void reconnect()
    {
        m_AppActivity.ReconnectFunctionsAndDB();
    }

    /**
     * Static entry point for native code; it needs InitGuild to have run so that m_Guild is set.
     */
    public static void SendChatMessageToManaged(String _userId, String _guildId,String _type, String _message)
    {
        m_Guild.SendChatMessage(_userId,_guildId, _type, _message);
    }

    /**
     * Called once the native guild screen is ready, and from then on keyboard height changes are
     * forwarded.
     */
    public static void SuccessLoadedGuildManager()
    {
        Log.d("Guild","SuccessLoadedGuildManager");
        m_Guild.m_isLoaded = true;
    }

    /**
     * Implemented in native code; it is only ever invoked through queueEvent on the GL thread.
     */
    public static native void SetKeyboardHeightToNative(int keyboardHeight);
}

/*
 * Checks guild writes under guildChat/<guildId> in the Realtime Database by reading them straight
 * back, and checks the keyboard height sent once the guild screen has loaded. Messages go through
 * the static SendChatMessageToManaged or through the Guild held by the FireBase object, and they
 * are visible only after idle(). Each test has its own guildId, so message lists and the counter
 * start empty.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;

public class GuildTest extends GameTestBase {
    /**
     * JUnit builds a new instance for each test, so each one gets a fresh id.
     */
    private final String guildId = "g" + System.nanoTime();

    private DataSnapshot read(String path) {
        // path is appended to the guild's node, so "" reads the whole guild and "/messageCount"
        // reads the counter.
        return FirebaseDatabase.getInstance().getReference().child("guildChat/" + guildId + path).get().getResult();
    }

    private List<Map<?, ?>> messages(String folder) {
        List<Map<?, ?>> list = new ArrayList<>();
        // Children come back in key order; pushed keys sort by time, so element 0 is the earliest
        // send.
        read("/" + folder + "/messages").getChildren().forEach(c -> list.add((Map<?, ?>) c.getValue()));
        return list;
    }

    @Test
    public void chatPushedAndCounted() {
        long start = System.currentTimeMillis();
        Guild.SendChatMessageToManaged("u1", guildId, "chat", "hello");
        Guild.SendChatMessageToManaged("u2", guildId, "chat", "again");
        idle();
        List<Map<?, ?>> sent = messages("chatMessages");
        // The message holds exactly these four fields; timestamp is copied from the map itself
        // because its value is checked on its own below.
        assertEquals(Map.of("userId", "u1", "type", "chat", "message", "hello", "timestamp", sent.get(0).get("timestamp")), sent.get(0));
        assertTrue((Long) sent.get(0).get("timestamp") >= start);
        assertEquals("u2", sent.get(1).get("userId"));
        // Each send raises the counter by one.
        assertEquals(2L, read("/messageCount").getValue());
    }

    @Test
    public void systemEnergyPathsAndNullIds() {
        Guild guild = activity.m_FireBase.m_Guild;
        guild.SendSystemMessage("sys", guildId, "join", "joined");
        // A null message leaves the field out of the stored map.
        guild.SendEnergyMessage("u1", guildId, "energy", null);
        // Sends with a null user, guild or type write nothing, so only the system and energy
        // messages are counted.
        guild.SendChatMessage(null, guildId, "chat", "x");
        guild.SendChatMessage("u1", null, "chat", "x");
        guild.SendChatMessage("u1", guildId, null, "x");
        idle();
        assertEquals("joined", messages("sysyemMessages").get(0).get("message"));
        Map<?, ?> energy = messages("energyMessages").get(0);
        assertEquals("energy", energy.get("type"));
        assertFalse(energy.containsKey("message"));
        assertFalse(read("/chatMessages").exists());
        assertEquals(2L, read("/messageCount").getValue());
    }

    @Test
    public void notConnectedReconnects() throws Exception {
        // With the handle cleared and the guild given a null database, the send restores the
        // handle but writes nothing.
        FireBaseTest.field("m_DataBase").set(activity.m_FireBase, null);
        new Guild().InitGuild(activity, null, FirebaseDatabase.getInstance().getReference(), FirebaseFirestore.getInstance());
        Guild.SendChatMessageToManaged("u1", guildId, "chat", "hi");
        idle();
        assertNotNull(FireBaseTest.field("m_DataBase").get(activity.m_FireBase));
        assertFalse(read("").exists());
    }

    @Test
    public void keyboardHeightOnceLoaded() {
        View decor = activity.getWindow().getDecorView();
        int height = decor.getRootView().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        Runnable layout = decor.getViewTreeObserver()::dispatchOnGlobalLayout;
        // The keyboard shrinks the visible frame below a root view of the same height.
        display.setHeight(height - 200);
        // This shrink happens before SuccessLoadedGuildManager.
        layout.run();
        Guild.SuccessLoadedGuildManager();
        layout.run();
        display.setHeight(height - 300);
        layout.run();
        // A repeated layout at the same height sends no second line.
        layout.run();
        // A 50-pixel shrink is reported as 0, not 50.
        display.setHeight(height - 50);
        layout.run();
        idle();
        // Six layouts send only these two lines, in this order.
        assertEquals(List.of("SetKeyboardHeightToNative(300)", "SetKeyboardHeightToNative(0)"),
                nativeLines().stream().filter(l -> l.startsWith("SetKeyboard")).collect(Collectors.toList()));
    }

    @Test
    public void fetchLastMessages() {
        // Thirty-two messages from distinct users are written before the fetch.
        for (int i = 0; i < 32; i++) {
            Guild.SendChatMessageToManaged("u" + i, guildId, "chat", "m" + i);
        }
        idle();
        Guild guild = activity.m_FireBase.m_Guild;
        guild.fetchLastMessages(guildId);
        guild.removeChatListener();
        // The messages read are not handed on (as written): this shows that each one converts,
        // getValue(ChatMessage.class) throws in idle() when it cannot build one.
        idle();
        assertFalse(FireBaseTest.logs("Guild").contains("Chat listener removed successfully"));
    }
}

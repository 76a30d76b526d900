/*
 * Builds one chat line out of styled segments and sends it to a player. The constructor and each
 * then() call translate the text with Hex.hexTranslate, parse its legacy colour codes and append
 * the result as a new segment. Every styling, click and hover method changes only the most
 * recently appended segment, so it has to follow the then() that created that segment. All methods
 * except send return this, so calls chain, and send delivers every segment in order as a single
 * message.
 */
package prironix.dailyrewardsplus.Modules.EditMessages;

import java.util.LinkedList;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;

public class ClickerMessage {

    /**
     * Segments in display order; the constructor always adds one, so getLast() in the styling
     * methods always has a segment to act on.
     */
    LinkedList<TextComponent> textComponents = new LinkedList<TextComponent>();

    public ClickerMessage (String message){
        then(message);
    }

    public ClickerMessage then (String message) {
        // The parsed pieces are wrapped in one parent component, so later colour, click and hover
        // settings go on that parent rather than on each piece.
        TextComponent newTextComponent = new TextComponent(TextComponent.fromLegacyText(Hex.hexTranslate(message)));
        textComponents.add(newTextComponent);
        return this;
    }

    public ClickerMessage color (ChatColor color) {
        // Looks up the Bungee colour by the Bukkit constant's name, so ChatColor.GOLD becomes
        // ChatColor.of("GOLD").
        textComponents.getLast().setColor(net.md_5.bungee.api.ChatColor.of(color.name()));
        return this;
    }

    public ClickerMessage bold () {
        textComponents.getLast().setBold(true);
        return this;
    }

    public ClickerMessage runCommand (String command) {
        textComponents.getLast().setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        return this;
    }

    public ClickerMessage suggestCommand (String command) {
        textComponents.getLast().setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command));
        return this;
    }

    public ClickerMessage openURL (String URL) {
        textComponents.getLast().setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, URL));
        return this;
    }

    public ClickerMessage hoverText (String hoverText) {
        // The hover text goes straight into a ComponentBuilder and is not passed through
        // hexTranslate.
        textComponents.getLast().setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hoverText).create()));
        return this;
    }

    public void send (Player player) {
        // Keeps the list's insertion order, so segments appear in the order they were added.
        TextComponent[] textComponentsFinal = textComponents.toArray(new TextComponent[textComponents.size()]);
        player.spigot().sendMessage(textComponentsFinal);
    }

}

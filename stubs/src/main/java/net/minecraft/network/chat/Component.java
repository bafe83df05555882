package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.FriendlyByteBuf;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Component {
    /**
     * Only %s and %% match here, so %d and the like stay as literal text; the game shows the whole
     * translation unformatted for such specifiers.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private final String text;   // literal contents, or null when translatable
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component m_237113_(String text) { return new Component(text, null, new Object[0]); }
    public static Component m_237115_(String key) { return new Component(null, key, new Object[0]); }
    public static Component m_237110_(String key, Object... args) { return new Component(null, key, args); }
    public static Component m_237119_() { return m_237113_(""); }

    public Component m_130940_(ChatFormatting format) {
        this.style = style.m_131157_(format);
        return this;
    }

    /** getStyle */
    public Style m_7383_() {
        return style;
    }

    public Component m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component m_130946_(String text) { return m_7220_(m_237113_(text)); }

    /** Same contents, style and siblings, in a new component. */
    public Component m_6881_() {
        Component c = new Component(text, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    /** This component's own text (translated, %s filled in), without siblings. */
    public String contents() {
        if (text != null) return text;
        String format = Language.m_128107_().m_6834_(key);
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int at = 0, next = 0;
        while (m.find()) {
            out.append(format, at, m.start());
            at = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return format;
            out.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
        }
        return out.append(format.substring(at)).toString();
    }

    public String getString() {
        StringBuilder out = new StringBuilder(contents());
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    @Override
    public String toString() { return getString(); }

    /** Wire form: key or text, args (components or strings), colour, siblings. */
    public void write(FriendlyByteBuf buf) {
        // The game sends components as JSON; this binary layout is read only by read below.
        buf.writeBoolean(key != null);
        buf.m_130070_(key != null ? key : text);
        buf.m_130130_(args.length);
        for (Object a : args) {
            buf.writeBoolean(a instanceof Component);
            if (a instanceof Component c) c.write(buf);
            else buf.m_130070_(String.valueOf(a));
        }
        buf.m_130130_(style.color() == null ? -1 : style.color());
        buf.m_236828_(siblings, (b, c) -> c.write(b));
    }

    public static Component read(FriendlyByteBuf buf) {
        boolean translated = buf.readBoolean();
        String s = buf.m_130277_();
        Object[] args = new Object[buf.m_130242_()];
        for (int i = 0; i < args.length; i++) args[i] = buf.readBoolean() ? read(buf) : buf.m_130277_();
        Component c = translated ? m_237110_(s, args) : m_237113_(s);
        int color = buf.m_130242_();
        if (color != -1) c.style = Style.f_131099_.m_178520_(color);
        c.siblings.addAll(buf.m_236845_(Component::read));
        return c;
    }
}

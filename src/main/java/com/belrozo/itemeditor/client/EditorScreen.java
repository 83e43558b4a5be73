/*
 * Edits one item from a container menu on the client and sends the result to the server. The slot
 * item is loaded into an EditorState, and each widget edits that state in place. Every edit calls
 * markChanged, which sets dirty for unapplied work and previewStale so the right column is
 * redrawn. Tab widgets are never rebuilt directly: code sets needsRebuild, and the next render
 * pass recreates only the active tab's widgets from state. A picker overlay and a modal dialog sit
 * above the tabs and take all input while open, with the modal first. Apply sends the edited state
 * and any changed item-type rules as packets. The tick then reloads from the slot when the
 * server's result arrives.
 */
package com.belrozo.itemeditor.client;

import com.belrozo.itemeditor.ItemEditor;
import com.belrozo.itemeditor.adapter.NbtAdapter;
import com.belrozo.itemeditor.compat.Apotheosis;
import com.belrozo.itemeditor.compat.BetterCombat;
import com.belrozo.itemeditor.compat.Curios;
import com.belrozo.itemeditor.data.ApothEdit;
import com.belrozo.itemeditor.data.EditedItem;
import com.belrozo.itemeditor.data.EnchantRow;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Op;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.data.SlotKind;
import com.belrozo.itemeditor.data.TemplateEntry;
import com.belrozo.itemeditor.menu.EditorMenu;
import com.belrozo.itemeditor.net.ApplyEditPacket;
import com.belrozo.itemeditor.net.Network;
import com.belrozo.itemeditor.net.RuleActionPacket;
import com.belrozo.itemeditor.net.TemplateActionPacket;
import com.belrozo.itemeditor.rules.Rules;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.annotation.Nullable;

import org.lwjgl.glfw.GLFW;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TextComponentTagVisitor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The item editor screen: the item slot and name on the left, tabs for attributes,
 * enchantments, text, flags and mod data in the center, a live tooltip / diff / NBT
 * view on the right, and apply, revert, templates and export below.
 */
public class EditorScreen extends AbstractContainerScreen<EditorMenu> {

    // ---- palette ----
    private static final int BG = 0xF0100C14;
    private static final int PANEL = 0xFF17121F;
    private static final int PANEL_BORDER = 0xFF3A2D4A;
    private static final int GOLD = 0xFFD4A84A;
    private static final int PURPLE = 0xFF6A3FA0;
    private static final int TEXT = 0xFFE8E2F0;
    private static final int MUTED = 0xFF9A90A8;
    private static final int DIM = 0xFF5E5668;
    private static final int WARN = 0xFFE0B050;
    private static final int BAD = 0xFFE05A5A;
    private static final int ROW_STRIPE = 0x18FFFFFF;
    /**
     * Colors are ARGB ints with alpha in the top byte; ROW_STRIPE and HOVER have a low alpha so
     * the panel underneath still shows through.
     */
    private static final int HOVER = 0x40D4A84A;

    // ---- geometry ----
    private static final int W = 430;
    /**
     * W and H become the container image size in the constructor; every other geometry constant is
     * an offset from the screen origin f_97735_/f_97736_.
     */
    private static final int H = 270;
    /**
     * The three columns leave 6-pixel gutters: left 6..86, center 92..300, right 306..424, which
     * ends 6 short of W = 430.
     */
    private static final int LEFT_X = 6, LEFT_W = 80;
    private static final int CENTER_X = 92, CENTER_W = 208;
    private static final int RIGHT_X = 306, RIGHT_W = 118;
    /**
     * All three columns run from y 22 to 172; rowsTop, visibleRows and bottomButtonsY are sized to
     * fit inside this band.
     */
    private static final int PANEL_Y = 22, PANEL_H = 150;
    private static final int ROW_H = 18;
    private static final int ACTIONS_X = 178;
    /**
     * 22 + 150 + 6 = 178, so the actions panel starts 6 pixels under the columns and, at 86 high,
     * ends at 264 inside H = 270.
     */
    private static final int ACTIONS_Y = PANEL_Y + PANEL_H + 6;
    /**
     * ACTIONS_X + ACTIONS_W = 424, so the actions panel's right edge lines up with the right
     * column.
     */
    private static final int ACTIONS_W = 246;
    private static final int ACTIONS_H = 86;

    /**
     * The constant order is the header order: headers are drawn and hit-tested by index, and a
     * click maps back through Tab.values()[t], so reordering these means reordering both rows of
     * TAB_NAMES.
     */
    private enum Tab { ATTRIBUTES, ENCHANTS, DISPLAY, FLAGS, MODS }

    /**
     * The ordinal indexes RIGHT_NAMES both when drawing the selector and when a header click picks
     * the view.
     */
    private enum RightView { TOOLTIP, DIFF, NBT }

    // Modes of the picker list.
    private enum PickerMode { ATTRIBUTE, ENCHANT, TEMPLATE, EXPORT, LINES, RULES, AFFIX }

    /**
     * Long labels come first and short ones second; layoutTabs tries them in that order, and both
     * rows need exactly five entries that match Tab.
     */
    private static final String[][] TAB_NAMES = {
            {"Attributes", "Enchants", "Display", "Flags", "Mods"},
            {"Attr", "Ench", "Text", "Flags", "Mods"},
    };
    private static final String[] RIGHT_NAMES = {"Tooltip", "Diff", "NBT"};
    /**
     * Entry k is bit 1 << k of state.hideFlags, so the order here fixes which flag bit each
     * checkbox in the Flags tab toggles.
     */
    private static final String[] HIDE_NAMES = {
            "Enchantments", "Modifiers", "Unbreakable", "Can destroy",
            "Can place on", "Other info", "Dye color", "Armor trim"};
    private static final String[] STYLE_KEYS = {"B", "I", "U", "S", "O"};
    private static final String[] STYLE_NAMES = {"Bold", "Italic", "Underline", "Strikethrough", "Obfuscated"};

    /**
     * A pseudo-key placed at the top of the filtered template list; its leading NUL character
     * keeps it apart from ordinary template names, and choose treats it as "save under the typed
     * name".
     */
    private static final String SAVE_KEY = "\0save";
    /**
     * Prefix for rule-picker entries that create or update a rule rather than name a saved one;
     * what follows the prefix is the target, either an item id or "#" plus a tag id.
     */
    private static final String NEW_RULE = "\0rule:";

    /** An edit box whose value changes on mouse scroll. */
    private record ScrollTarget(EditBox box, IntConsumer onScroll) {}

    /**
     * All editable values live here; reloadFromSlot and useTemplate replace the whole object
     * rather than patching it.
     */
    private EditorState state = new EditorState();
    private Tab tab = Tab.ATTRIBUTES;
    /**
     * Every widget created through add() is collected here so rebuildTabWidgets can remove it from
     * the screen before the next build.
     */
    private final List<AbstractWidget> tabWidgets = new ArrayList<>();
    /**
     * Filled during a build and scanned by the scroll handler, so a wheel over a registered box
     * changes that box's value instead of scrolling the list.
     */
    private final List<ScrollTarget> scrollTargets = new ArrayList<>();
    /**
     * lineBoxes and lineBoxIndex run in parallel: box k edits state.lines at index
     * lineBoxIndex.get(k), which is how the tick turns text focus into selectedLine.
     */
    private final List<EditBox> lineBoxes = new ArrayList<>();
    private final List<Integer> lineBoxIndex = new ArrayList<>();
    private final List<Button> styleButtons = new ArrayList<>();
    /** An action run when a widget is right-clicked. */
    private record RightClick(AbstractWidget widget, Runnable action) {}
    /**
     * Read only by the right-click branch of the mouse handler; cleared on every rebuild together
     * with the widgets it points to.
     */
    private final List<RightClick> rightClicks = new ArrayList<>();
    /**
     * Set by layoutTabs and read by both header drawing and header hit-testing, so the two always
     * agree on where each tab sits.
     */
    private String[] tabLabels = TAB_NAMES[0];
    private int[] tabWidths = new int[5];
    /**
     * Copy of the slot item taken at the last reload; the tick compares the live slot item against
     * it to detect that the item was swapped or replaced by the server.
     */
    private ItemStack loaded = ItemStack.f_41583_;
    private ItemStack preview = ItemStack.f_41583_;
    /**
     * m_7856_ can run more than once while the screen is open, but only the first run loads from
     * the slot, so later runs keep unapplied edits.
     */
    private boolean loadedOnce;
    /**
     * dirty means unapplied edits and drives the close confirmation and the left-column note;
     * previewStale only means the right column must be recomputed.
     */
    private boolean dirty;
    /**
     * Widget rebuilds are deferred to the start of the next render, so several changes in one
     * click cost one rebuild.
     */
    private boolean needsRebuild;
    private boolean previewStale = true;
    /**
     * Set only by closeNow, so that closing again skips the unapplied-changes dialog.
     */
    private boolean forceClose;
    /**
     * Index of the first visible row in the active tab's list; clamped on every rebuild.
     */
    private int scroll;
    /**
     * Index into state.lines of the line that the swatches, style buttons and Plain style act on;
     * 0 is the name line.
     */
    private int selectedLine;
    private RightView rightView = RightView.TOOLTIP;
    /**
     * First visible line of the right column, clamped against whichever of the three line lists is
     * showing.
     */
    private int rightScroll;
    private List<FormattedCharSequence> previewLines = List.of();
    private List<FormattedCharSequence> diffLines = List.of();
    private List<FormattedCharSequence> nbtLines = List.of();

    // Picker state.
    @Nullable private PickerMode pickerMode;
    /**
     * Row index the open picker writes into, or -1 for pickers that are not bound to a row
     * (templates, export, lines, rules).
     */
    private int pickerRow = -1;
    /**
     * True while the row being picked for was added just before the picker opened; closePicker
     * removes that row unless a choice cleared this flag.
     */
    private boolean pickerForNewRow;
    private int pickerScroll;
    /**
     * Created in m_7856_ but never registered as a screen widget: renderPicker draws it and the
     * key and char handlers feed it by hand, only while a picker with search is open.
     */
    private EditBox search;
    /**
     * pickerSource holds every key for the current mode; filtered is the searched subset the rows,
     * clicks and Enter index into.
     */
    private List<String> pickerSource = List.of();
    private List<String> filtered = List.of();
    /** Tooltip line samples for the hide-lines picker, by hide key. */
    private final Map<String, String> lineSamples = new LinkedHashMap<>();

    // Modal dialog.
    @Nullable private Component modalText;
    /**
     * A non-null modalText marks the dialog as open; modalButtons is drawn and hit-tested in the
     * same order through modalButtonRects.
     */
    private List<ModalButton> modalButtons = List.of();

    /** A label with a click action, used by modal dialogs. */
    private record ModalButton(String label, Runnable action) {}

    private Component status = Component.m_237119_();
    /**
     * Color of the status line under the action buttons; every message goes through setStatus so
     * text and color change together.
     */
    private int statusColor = MUTED;

    /**
     * Kept as fields because the tick switches both off while the editor slot is empty.
     */
    private Button applyButton;
    private Button revertButton;

    /**
     * The title is drawn at f_97728_/f_97729_ and the second label at f_97730_/f_97731_, which
     * lands at H - 90 = 180 with these values.
     */
    public EditorScreen(EditorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
        this.f_97728_ = 8;
        this.f_97729_ = 7;
        this.f_97730_ = 8;
        this.f_97731_ = H - 90;
    }

    // ---- lifecycle ----

    @Override
    protected void m_7856_() {
        // layoutTabs runs before anything that draws or hit-tests tab headers, since both read
        // tabLabels and tabWidths.
        super.m_7856_();
        layoutTabs();

        // ax = f_97735_ + 184; the four buttons sit at ax, ax + 60, ax + 116 and ax + 184, and the
        // last, 50 wide, ends 6 pixels inside the actions panel.
        int ax = f_97735_ + ACTIONS_X + 6;
        int ay = f_97736_ + ACTIONS_Y + 8;
        applyButton = m_142416_(Button.m_253074_(Component.m_237113_("Apply"), b -> apply())
                .m_252987_(ax, ay, 56, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Write every change to the item")))
                .m_253136_());
        revertButton = m_142416_(Button.m_253074_(Component.m_237113_("Revert"), b -> revert())
                .m_252987_(ax + 60, ay, 52, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Throw away unapplied changes")))
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Templates"), b -> openTemplates())
                .m_252987_(ax + 116, ay, 64, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Save this item, or reuse a saved one")))
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Export"), b -> openPicker(PickerMode.EXPORT, -1))
                .m_252987_(ax + 184, ay, 50, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Copy as /give, KubeJS, loot entry or SNBT")))
                .m_253136_());

        // The picker search box lives here; the picker overlay covers the center and right columns.
        search = new EditBox(f_96547_, pickerX0() + 3, f_97736_ + 42, pickerX1() - pickerX0() - 6, 14,
                Component.m_237113_("Search"));
        // The responder refilters on every keystroke, so pickerSource must already be set before
        // the search text changes.
        search.m_94199_(64);
        search.m_94151_(s -> refilter());

        // Loading happens after the widgets above exist, because reloadFromSlot calls closePicker,
        // which touches the search box.
        if (!loadedOnce) {
            loadedOnce = true;
            reloadFromSlot();
        }
        // Tab widgets are built on the next render from the freshly loaded state.
        needsRebuild = true;
    }

    /** Keeps tab headers inside the center column, falling back to short labels when the long ones don't fit. */
    private void layoutTabs() {
        // avail is 200 pixels. Each try adds the label widths plus a pad to 3-pixel gaps between
        // the five tabs (12 in all). The order is long labels with pad 8, then pad 4, then short
        // labels with pad 8 and 4; the first set that fits wins.
        int avail = CENTER_W - 8;
        for (String[] names : TAB_NAMES) {
            for (int pad : new int[] {8, 4}) {
                int total = 3 * (names.length - 1);
                int[] w = new int[names.length];
                for (int t = 0; t < names.length; t++) {
                    w[t] = f_96547_.m_92895_(names[t]) + pad;
                    total += w[t];
                }
                if (total <= avail) {
                    tabLabels = names;
                    tabWidths = w;
                    return;
                }
            }
        }
        // If even short labels with pad 4 overflow, five equal widths are forced: (200 - 12) / 5 =
        // 37 each, so headers never spill out of the center column.
        tabLabels = TAB_NAMES[1];
        int each = (avail - 4 * 3) / 5;
        tabWidths = new int[] {each, each, each, each, each};
    }

    /** Loads the slot item into the state and marks everything clean. */
    private void reloadFromSlot() {
        // Closing the picker first clears pickerMode and focus before the state it refers to is
        // replaced.
        closePicker();
        ItemStack cur = f_97732_.getEditorItem();
        loaded = cur.m_41777_();
        // The fresh state comes from the live stack, while loaded keeps a separate copy for the
        // tick's comparison.
        state = EditorState.of(cur);
        scroll = 0;
        selectedLine = 0;
        dirty = false;
        needsRebuild = true;
        previewStale = true;
    }

    /**
     * Every edit path calls this; it does not set needsRebuild, so callers whose change alters
     * widget labels or layout set that flag themselves.
     */
    private void markChanged() {
        dirty = true;
        previewStale = true;
    }

    /** Called when rules are synced: reloads a clean editor and refreshes an open rule picker. */
    public void onRulesChanged() {
        // The preview and the rule diff read Rules.client(), so they go stale on every sync.
        previewStale = true;
        // The item is reloaded only when nothing would be lost: no unapplied edits, no open picker
        // and no dialog.
        if (!dirty && pickerMode == null && modalText == null) reloadFromSlot();
        if (pickerMode == PickerMode.RULES) {
            pickerSource = ruleKeys();
            refilter();
        }
    }

    /** Called when templates are synced: refreshes an open template picker. */
    public void onTemplatesChanged() {
        // Only an open template picker needs its source refreshed; otherwise the next openPicker
        // reads ClientTemplates again.
        if (pickerMode == PickerMode.TEMPLATE) {
            pickerSource = templateNames();
            refilter();
        }
    }

    // ---- tab widget construction ----

    private void rebuildTabWidgets() {
        // Old widgets must leave the screen before the lists are cleared, or they would stay drawn
        // and clickable with nothing to remove them later.
        for (AbstractWidget w : tabWidgets) m_169411_(w);
        tabWidgets.clear();
        scrollTargets.clear();
        lineBoxes.clear();
        lineBoxIndex.clear();
        styleButtons.clear();
        rightClicks.clear();
        // The list may have shrunk since the last build: with 7 rows and 5 visible scroll tops out
        // at 2, and if the list drops to 3 rows scroll goes back to 0.
        scroll = Mth.m_14045_(scroll, 0, Math.max(0, listSize() - visibleRows()));
        switch (tab) {
            case ATTRIBUTES -> buildAttributes();
            case ENCHANTS -> buildEnchants();
            case DISPLAY -> buildDisplay();
            case FLAGS -> buildFlags();
            case MODS -> buildMods();
        }
    }

    /**
     * Widgets built while the picker or a modal is open start hidden (f_93624_ false); opening and
     * closing either overlay sets needsRebuild, so this is re-run to flip them back.
     */
    private <T extends AbstractWidget> T add(T w) {
        w.f_93624_ = pickerMode == null && modalText == null;
        m_142416_(w);
        tabWidgets.add(w);
        return w;
    }

    /**
     * Tooltip is optional; every button still goes through add so it is tracked for removal.
     */
    private Button button(String label, int x, int y, int w, int h, @Nullable String tip, Button.OnPress press) {
        Button.Builder b = Button.m_253074_(Component.m_237113_(label), press).m_252987_(x, y, w, h);
        if (tip != null) b.m_257505_(Tooltip.m_257550_(Component.m_237113_(tip)));
        return add(b.m_253136_());
    }

    /**
     * The regex is checked with String.matches, so it must accept the whole text at every typing
     * stage, and partial input such as "-" or "4~" must match.
     */
    private EditBox textBox(int x, int y, int w, String value, @Nullable String regex, int maxLen, Consumer<String> onChange) {
        EditBox box = new EditBox(f_96547_, x, y, w, 14, Component.m_237119_());
        box.m_94199_(maxLen);
        if (regex != null) box.m_94153_(s -> s.matches(regex));
        box.m_94144_(value);
        // The responder is attached only after the initial value is set, so building the box
        // cannot reach onChange and mark the editor dirty.
        box.m_94151_(onChange);
        return add(box);
    }

    private int rowsTop() {
        // Relative to the screen top: the default tabs leave room for a column-header row at
        // PANEL_Y + 24, Display has no header, and Mods starts at 100 to clear the Better Combat
        // and Apotheosis controls.
        return switch (tab) {
            case DISPLAY -> PANEL_Y + 24;
            case MODS -> PANEL_Y + 78;
            default -> PANEL_Y + 36;
        };
    }

    /** Lists fit exactly into what remains of the center column. */
    private int visibleRows() {
        // Rows are 18 pixels. The default tabs run 58 + 5 * 18 = 148, just above the bottom
        // buttons at 152. Display stops at 46 + 72 = 118, leaving room for swatches at 123. Mods
        // ends at 100 + 54 = 154, where its bottom buttons start.
        return switch (tab) {
            case DISPLAY -> 4;
            case MODS -> 3;
            default -> 5;
        };
    }

    private int listSize() {
        // This count drives scroll clamping, row stripes and the scrollbar; Flags has no list, and
        // Mods counts affixes only when Apotheosis is loaded, matching buildMods.
        return switch (tab) {
            case ATTRIBUTES -> state.modifiers.size();
            case ENCHANTS -> state.enchants.size();
            case DISPLAY -> state.lines.size();
            case MODS -> Apotheosis.loaded() ? state.apothAffixes.size() : 0;
            default -> 0;
        };
    }

    /** Y of the add/clear button row under the list (bottom of the center column). */
    private int bottomButtonsY() {
        // PANEL_Y + PANEL_H - 20 = 152 from the screen top, so 16-pixel buttons end 4 pixels
        // inside the column.
        return f_97736_ + PANEL_Y + PANEL_H - 20;
    }

    private boolean needItem() {
        // Returns true when an item is present; otherwise it leaves a warning in the status line,
        // and callers simply return.
        if (!f_97732_.getEditorItem().m_41619_()) return true;
        setStatus("Put an item in the editor slot first.", WARN);
        return false;
    }

    // ---- per-tab UI ----

    private void buildAttributes() {
        // Each row captures its own index i and row object r. Removing by i stays correct because
        // every structural change sets needsRebuild, which rebuilds the rows with new indices
        // before the next click.
        int x = f_97735_ + CENTER_X + 4;
        for (int v = 0; v < visibleRows(); v++) {
            int i = scroll + v;
            if (i >= state.modifiers.size()) break;
            final ModifierRow r = state.modifiers.get(i);
            int y = f_97736_ + rowsTop() + v * ROW_H;

            // Attribute picker.
            add(Button.m_253074_(attributeLabel(r), b -> openPicker(PickerMode.ATTRIBUTE, i))
                    .m_252987_(x, y, 78, 16)
                    .m_257505_(Tooltip.m_257550_(attributeTooltip(r)))
                    .m_253136_());

            // Amount: "4" or "4~7" for a random roll. Percent ops are edited as a
            // percentage so 60 means 60%.
            EditBox amount = textBox(x + 81, y + 1, 37, formatAmount(r),
                    "-?\\d*\\.?\\d*(~-?\\d*\\.?\\d*)?", 16, s -> {
                        // Percent ops are stored as fractions: typing 60 stores 0.6, and
                        // formatAmount multiplies back for display.
                        double scale = r.op.percent() ? 0.01 : 1;
                        int tilde = s.indexOf('~');
                        // A range needs text after the tilde: "4~7" sets amount 4 and max 7, while
                        // "4~" (still being typed) is read as plain 4 with no max.
                        if (tilde >= 0 && tilde < s.length() - 1) {
                            r.amount = scale * parseDouble(s.substring(0, tilde));
                            r.max = scale * parseDouble(s.substring(tilde + 1));
                        } else {
                            r.amount = scale * parseDouble(tilde >= 0 ? s.substring(0, tilde) : s);
                            r.max = null;
                        }
                        markChanged();
                    });
            // The gold text is set only at build time, so a row that becomes a roll while typing
            // turns gold at the next rebuild.
            if (r.isRoll()) amount.m_94202_(GOLD);
            amount.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                    (r.op.percent() ? "Percent. " : "")
                            + "Type 4~7 for a random roll: rolled on Apply and on template give, and on every drop in a loot export. Scroll: ±1, Shift ±10, Ctrl ±0.1")));
            scrollTargets.add(new ScrollTarget(amount, dir -> {
                // The step is 10, 0.1 or 1 as the tooltip lists, then scaled by 0.01 for percent
                // ops so one notch is one shown percentage point.
                double step = (m_96638_() ? 10 : m_96637_() ? 0.1 : 1) * (r.op.percent() ? 0.01 : 1);
                r.amount += dir * step;
                // A roll's max moves with its amount, so scrolling shifts the whole range without
                // changing its width.
                if (r.max != null) r.max += dir * step;
                // Setting the text re-runs the responder above, which parses the new text and
                // marks the change, so nothing is marked here.
                amount.m_94144_(formatAmount(r));
            }));

            // Operation: left-click advances, right-click steps back.
            Button opButton = button(r.op.label, x + 121, y, 26, 16, r.op.help + "\nClick: next · Right-click: previous",
                    b -> cycleOp(r, 1));
            // Right-clicks are not handled by the button itself; the mouse handler finds this
            // entry and steps the op backwards.
            rightClicks.add(new RightClick(opButton, () -> cycleOp(r, -1)));

            // Slot: cycles through the slot kinds and the Curios slots.
            Button slotButton = add(Button.m_253074_(slotLabel(r), b -> cycleSlot(r, 1))
                    .m_252987_(x + 149, y, 36, 16)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(slotHelp(r) + "\nClick: next · Right-click: previous")))
                    .m_253136_());
            // Slot cycling walks the same list as the left click, one step back, wrapping at the
            // start.
            rightClicks.add(new RightClick(slotButton, () -> cycleSlot(r, -1)));

            button("\u2715", x + 187, y, 14, 16, "Remove", b -> {
                // Removes by the captured index; the rebuild renumbers the remaining rows.
                state.modifiers.remove(i);
                markChanged();
                needsRebuild = true;
            });
        }

        int by = bottomButtonsY();
        // Add opens the attribute picker at once on the new row; cancelling that picker removes
        // the row again.
        button("+ Add", x, by, 50, 16, "Add a modifier and pick its attribute", b -> addModifier());
        button("Load defaults", x + 54, by, 80, 16, "Add the item's built-in modifiers that are missing", b -> loadDefaults());
        button("Rules…", x + 138, by, 62, 16,
                "Item-type rules: give every item of this type (or tag) these modifiers, without editing items", b -> openRules());
    }

    private void cycleOp(ModifierRow r, int dir) {
        // floorMod wraps in both directions: with the three ops ADD, MULTIPLY_BASE and
        // MULTIPLY_TOTAL, stepping -1 from index 0 gives index 2.
        Op[] ops = Op.values();
        // The stored amount is not rescaled, so switching between a percent and a flat op changes
        // how the same number is shown and what it means.
        r.op = ops[Math.floorMod(r.op.ordinal() + dir, ops.length)];
        markChanged();
        needsRebuild = true;
    }

    /** Vanilla slot groups followed by the Curios slots the client knows about. */
    private static List<String> slotOptions() {
        // SlotKind names come first and then "curio:" plus each Curios slot id; cycleSlot relies
        // on this prefix to tell the two kinds apart.
        List<String> out = new ArrayList<>();
        for (SlotKind k : SlotKind.values()) out.add(k.name());
        for (String c : Curios.clientSlots()) out.add("curio:" + c);
        return out;
    }

    private static String slotOption(ModifierRow r) {
        // Produces the same strings slotOptions lists, so indexOf finds the row's current
        // position.
        return r.curio != null ? "curio:" + r.curio : r.slot.name();
    }

    private void cycleSlot(ModifierRow r, int dir) {
        List<String> options = slotOptions();
        // A value that is not in the list, such as a Curios slot the client no longer reports,
        // gives -1; it is treated as 0, so a forward click lands on the second option.
        int idx = options.indexOf(slotOption(r));
        String next = options.get(Math.floorMod((idx < 0 ? 0 : idx) + dir, options.size()));
        if (next.startsWith("curio:")) {
            r.curio = next.substring("curio:".length());
            // Curio rows always carry SlotKind.ANY, with the Curios slot id alone deciding where
            // the modifier applies.
            r.slot = SlotKind.ANY;
        } else {
            r.curio = null;
            r.slot = SlotKind.valueOf(next);
        }
        markChanged();
        needsRebuild = true;
    }

    /** Whether the item carries one of the Curios wearable tags (client side). */
    private boolean wearableIn(String curio) {
        ItemStack stack = f_97732_.getEditorItem();
        // The item counts as wearable if it has the curios tag named after the slot or the generic
        // "curio" tag.
        return stack.m_204117_(TagKey.m_203882_(
                Registries.f_256913_, new ResourceLocation("curios", curio)))
                || stack.m_204117_(TagKey.m_203882_(
                Registries.f_256913_, new ResourceLocation("curios", "curio")));
    }

    /** Curios slots show aqua when the item can be worn there, red when not. */
    private Component slotLabel(ModifierRow r) {
        if (r.curio == null) return Component.m_237113_(r.slot.label);
        // An empty Curios slot id is shown as "Curio" and checked against the generic tag only.
        String id = r.curio.isEmpty() ? "curio" : r.curio;
        return Component.m_237113_(Character.toUpperCase(id.charAt(0)) + id.substring(1))
                .m_130940_(wearableIn(id) ? ChatFormatting.AQUA : ChatFormatting.RED);
    }

    private String slotHelp(ModifierRow r) {
        if (r.curio != null) {
            // Help text grows by an extra paragraph when the item lacks the matching tag; the same
            // wearableIn check colors the label red.
            String help = "Curios slot \"" + r.curio + "\": works only while the item is worn there."
                    + "\nCurios modifiers set here replace the item's own Curios bonuses.";
            if (!wearableIn(r.curio)) {
                help += "\nThis item has no curios:" + r.curio + " tag, so it probably can't be worn"
                        + " in that slot and the modifier will never apply. Add the tag with KubeJS"
                        + " or a datapack, or use an item that fits.";
            }
            return help;
        }
        // Non-curio rows only distinguish ANY from a specific slot.
        return r.slot == SlotKind.ANY ? "Works in every slot" : "Works only in this slot";
    }

    private Component attributeLabel(ModifierRow r) {
        // The name is cut to 70 pixels to fit the 78-pixel button; an attribute missing from the
        // registry is shown red by its raw id.
        var c = Component.m_237113_(f_96547_.m_92834_(attributeName(r.attribute).getString(), 70));
        if (ForgeRegistries.ATTRIBUTES.getValue(r.attribute) == null) c.m_130940_(ChatFormatting.RED);
        return c;
    }

    private Component attributeTooltip(ModifierRow r) {
        // Lines are added in this order: name, raw id, description, base and range, Better Combat
        // note, built-in note, rule note, click hint; the last three only when they apply.
        var c = attributeName(r.attribute).m_6881_().m_130946_("\n")
                .m_7220_(Component.m_237113_(r.attribute.toString()).m_130940_(ChatFormatting.GRAY));
        Attribute a = ForgeRegistries.ATTRIBUTES.getValue(r.attribute);
        if (a == null) {
            c.m_7220_(Component.m_237113_("\nUnknown attribute (mod missing?)").m_130940_(ChatFormatting.RED));
        } else {
            Component desc = attributeDesc(r.attribute, a);
            if (desc != null) {
                c.m_130946_("\n").m_7220_(desc.m_6881_().m_130940_(ChatFormatting.GRAY));
            }
            c.m_7220_(Component.m_237113_("\n" + rangeText(a)).m_130940_(ChatFormatting.DARK_GRAY));
        }
        // Better Combat ignores reach attributes.
        if (r.attribute.m_135815_().contains("reach") && BetterCombat.loaded()) {
            c.m_7220_(Component.m_237113_(
                            "\nBetter Combat ignores reach attributes: set attack range in the Mods tab.")
                    .m_130940_(ChatFormatting.YELLOW));
        }
        if (r.fromDefaults) {
            c.m_7220_(Component.m_237113_("\nBuilt-in modifier: keeps the vanilla tooltip style")
                    .m_130940_(ChatFormatting.GOLD));
        }
        if (r.rule != null) {
            c.m_7220_(Component.m_237113_("\nFrom the item-type rule for " + r.rule
                            + ". Changes here update that rule for every matching item when you press Apply."
                            + " See them under Diff first.")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        return c.m_7220_(Component.m_237113_("\nClick to change").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** Descriptions from other mods win over this mod's own fallback text. */
    @Nullable
    private static Component attributeDesc(ResourceLocation id, Attribute a) {
        // First the attribute's own translation key plus ".desc", then this mod's key built from
        // namespace and path; null when neither is translated, so callers add no line.
        String modKey = a.m_22087_() + ".desc";
        if (I18n.m_118936_(modKey)) return Component.m_237115_(modKey);
        String ownKey = "itemeditor.attribute_desc." + id.m_135827_() + "." + id.m_135815_();
        return I18n.m_118936_(ownKey) ? Component.m_237115_(ownKey) : null;
    }

    private static String rangeText(Attribute a) {
        // Every attribute has a base value; min and max are shown only for RangedAttribute, which
        // exposes them.
        String s = "Base " + trim(a.m_22082_());
        if (a instanceof RangedAttribute ra) {
            s += ", range " + trim(ra.m_147361_()) + " to " + trim(ra.m_147362_());
        }
        return s;
    }

    private static Component attributeName(ResourceLocation id) {
        Attribute a = ForgeRegistries.ATTRIBUTES.getValue(id);
        // Falls back to the raw id text when the attribute is not registered, so rows for absent
        // attributes still have a label.
        return a == null ? Component.m_237113_(id.toString()) : Component.m_237115_(a.m_22087_());
    }

    private static String formatAmount(ModifierRow r) {
        // This is the inverse of the amount responder: a percent row with 0.6 and max 0.8 shows
        // "60~80".
        double scale = r.op.percent() ? 100 : 1;
        String s = trim(r.amount * scale);
        return r.max != null ? s + "~" + trim(r.max * scale) : s;
    }

    private void addModifier() {
        if (!needItem()) return;
        // The placeholder is attack damage 1, flat add, with a fresh UUID and the name
        // "itemeditor", so it never collides with a built-in modifier.
        var row = new ModifierRow(
                new ResourceLocation("minecraft", "generic.attack_damage"),
                1, Op.ADD, guessSlot(f_97732_.getEditorItem()), UUID.randomUUID(), ModifierRow.DEFAULT_NAME, false);
        String curio = guessCurio(f_97732_.getEditorItem());
        // A Curios slot from the item's tags wins over the vanilla slot guess.
        if (curio != null) {
            row.curio = curio;
            row.slot = SlotKind.ANY;
        }
        state.modifiers.add(row);
        // Scrolls to the end so the new row is visible while its attribute is picked.
        scroll = Math.max(0, state.modifiers.size() - visibleRows());
        markChanged();
        openPicker(PickerMode.ATTRIBUTE, state.modifiers.size() - 1);
        // Must come after openPicker, which resets the flag; set here, closing the picker without
        // a choice removes the placeholder row.
        pickerForNewRow = true;
    }

    private static SlotKind guessSlot(ItemStack stack) {
        var eq = Equipable.m_269088_(stack);
        // Equipable items use their own equipment slot, mapped through SlotKind.fromKey;
        // everything else defaults to main hand.
        return eq != null ? SlotKind.fromKey(eq.m_40402_().m_20751_()) : SlotKind.MAINHAND;
    }

    /** Picks the Curios slot whose curios:&lt;slot&gt; tag the item carries. */
    @Nullable
    private static String guessCurio(ItemStack stack) {
        // Returns the first slot, in Curios.clientSlots() order, whose curios tag the item
        // carries.
        for (String slot : Curios.clientSlots()) {
            if (stack.m_204117_(TagKey.m_203882_(
                    Registries.f_256913_, new ResourceLocation("curios", slot)))) return slot;
        }
        return null;
    }

    private void loadDefaults() {
        if (!needItem()) return;
        int added = 0;
        // Only non-rule rows are compared, so a rule row with the same identity does not stop the
        // built-in from being added.
        for (ModifierRow d : NbtAdapter.INSTANCE.defaults(f_97732_.getEditorItem())) {
            if (state.modifiers.stream()
                    .noneMatch(m -> m.rule == null && d.sameIdentity(m))) {
                state.modifiers.add(d);
                added++;
            }
        }
        // Nothing is marked changed when every default was already listed.
        if (added == 0) {
            setStatus("All built-in modifiers are already listed.", MUTED);
        } else {
            markChanged();
            needsRebuild = true;
            setStatus("Added " + added + " built-in modifier" + (added == 1 ? "." : "s."), TEXT);
        }
    }

    private void buildEnchants() {
        // Enchant rows use the same captured-index scheme as attribute rows.
        int x = f_97735_ + CENTER_X + 4;
        for (int v = 0; v < visibleRows(); v++) {
            int i = scroll + v;
            if (i >= state.enchants.size()) break;
            final EnchantRow r = state.enchants.get(i);
            int y = f_97736_ + rowsTop() + v * ROW_H;

            // The name is cut to 96 pixels inside a 104-pixel button; unknown ids show red.
            var label = Component.m_237113_(f_96547_.m_92834_(enchantName(r.id).getString(), 96));
            if (enchantment(r.id) == null) label.m_130940_(ChatFormatting.RED);
            add(Button.m_253074_(label, b -> openPicker(PickerMode.ENCHANT, i))
                    .m_252987_(x, y, 104, 16)
                    .m_257505_(Tooltip.m_257550_(enchantTooltip(r.id)))
                    .m_253136_());

            // Only digits are allowed, up to three. Empty text is ignored so clearing the box
            // keeps the old level, and "0" or "999" are stored as 1 and 255.
            EditBox level = textBox(x + 107, y + 1, 26, String.valueOf(r.level), "\\d*", 3, s -> {
                if (!s.isEmpty()) {
                    r.level = Mth.m_14045_(Integer.parseInt(s), 1, 255);
                    markChanged();
                }
            });
            level.m_257544_(Tooltip.m_257550_(Component.m_237113_("Level 1 to 255. Scroll: ±1, Shift ±5")));
            scrollTargets.add(new ScrollTarget(level, dir -> {
                // Shift steps by 5. Only the text is set; the responder stores the clamped level
                // and marks the change.
                int lvl = Mth.m_14045_(r.level + dir * (m_96638_() ? 5 : 1), 1, 255);
                level.m_94144_(String.valueOf(lvl));
            }));

            button("\u2715", x + 187, y, 14, 16, "Remove", b -> {
                state.enchants.remove(i);
                markChanged();
                needsRebuild = true;
            });
        }

        int by = bottomButtonsY();
        button("+ Add", x, by, 50, 16, "Add an enchantment", b -> addEnchant());
        // Clear all marks a change only when there was something to clear.
        button("Clear all", x + 54, by, 60, 16, "Remove every enchantment", b -> {
            if (!state.enchants.isEmpty()) {
                state.enchants.clear();
                markChanged();
                needsRebuild = true;
            }
        });
    }

    @Nullable
    private static Enchantment enchantment(ResourceLocation id) {
        // A null result is what the rest of the screen treats as "unknown enchantment".
        return ForgeRegistries.ENCHANTMENTS.getValue(id);
    }

    private static Component enchantName(ResourceLocation id) {
        Enchantment e = enchantment(id);
        return e == null ? Component.m_237113_(id.toString()) : Component.m_237115_(e.m_44704_());
    }

    private Component enchantTooltip(ResourceLocation id) {
        // Unknown enchantments stop after the red note; known ones add a description if
        // translated, their max level, and whether the item takes them.
        var c = enchantName(id).m_6881_().m_130946_("\n")
                .m_7220_(Component.m_237113_(id.toString()).m_130940_(ChatFormatting.DARK_GRAY));
        Enchantment e = enchantment(id);
        if (e == null) {
            return c.m_7220_(Component.m_237113_("\nUnknown enchantment (mod missing?)").m_130940_(ChatFormatting.RED));
        }
        String descKey = e.m_44704_() + ".desc";
        if (I18n.m_118936_(descKey)) {
            c.m_130946_("\n").m_7220_(Component.m_237115_(descKey).m_130940_(ChatFormatting.GRAY));
        }
        c.m_7220_(Component.m_237113_("\nMax level " + e.m_6586_()).m_130940_(ChatFormatting.DARK_GRAY));
        ItemStack stack = f_97732_.getEditorItem();
        // The fit line is left out for an empty slot and for books, since stored enchantments are
        // not limited by item type.
        if (!stack.m_41619_() && !isBook(stack)) {
            c.m_7220_(e.m_6081_(stack)
                    ? Component.m_237113_("\nFits this item").m_130940_(ChatFormatting.GREEN)
                    : Component.m_237113_("\nNot normally on this item").m_130940_(ChatFormatting.YELLOW));
        }
        return c;
    }

    /** Warnings shown next to a row; they never block adding the enchantment. */
    @Nullable
    private Component enchantWarning(EnchantRow r) {
        // Only one warning is returned, in this priority: conflict, then above max level, then
        // off-type.
        Enchantment e = enchantment(r.id);
        if (e == null) return null;
        for (EnchantRow o : state.enchants) {
            // The row is skipped by identity (o == r), so two rows with the same id still compare
            // against each other.
            Enchantment other = o == r ? null : enchantment(o.id);
            if (other != null && !e.m_44695_(other)) {
                // The label text is read back by warnText, which maps it by prefix to the long
                // hover explanation.
                return Component.m_237113_("conflict").m_130938_(s -> s.m_178520_(0xE05A5A));
            }
        }
        if (r.level > e.m_6586_()) {
            return Component.m_237113_("> max " + e.m_6586_()).m_130938_(s -> s.m_178520_(0xE0B050));
        }
        ItemStack stack = f_97732_.getEditorItem();
        if (!stack.m_41619_() && !isBook(stack) && !e.m_6081_(stack)) {
            return Component.m_237113_("off-type").m_130938_(s -> s.m_178520_(0x9A90A8));
        }
        return null;
    }

    private static boolean isBook(ItemStack stack) {
        // Books keep their enchantments under "StoredEnchantments", the key NbtAdapter.enchantKey
        // reports for them.
        return NbtAdapter.enchantKey(stack).equals("StoredEnchantments");
    }

    private void addEnchant() {
        if (!needItem()) return;
        // A placeholder row that the picker fills in; as with modifiers, cancelling the picker
        // removes it.
        state.enchants.add(new EnchantRow(new ResourceLocation("minecraft", "sharpness"), 1));
        scroll = Math.max(0, state.enchants.size() - visibleRows());
        markChanged();
        openPicker(PickerMode.ENCHANT, state.enchants.size() - 1);
        pickerForNewRow = true;
    }

    private void buildDisplay() {
        int x = f_97735_ + CENTER_X + 4;
        // Keeps selectedLine within the list after lines were removed elsewhere.
        selectedLine = Mth.m_14045_(selectedLine, 0, state.lines.size() - 1);
        for (int v = 0; v < visibleRows(); v++) {
            int i = scroll + v;
            if (i >= state.lines.size()) break;
            final TextLine line = state.lines.get(i);
            int y = f_97736_ + rowsTop() + v * ROW_H;

            var box = new EditBox(f_96547_, x + 24, y + 1, 132, 14, Component.m_237113_(i == 0 ? "Name" : "Lore"));
            box.m_94199_(256);
            box.m_94144_(line.text);
            // A set color is forced opaque; otherwise the name shows white and lore a fixed
            // default, only as editing feedback.
            box.m_94202_(line.color != null ? 0xFF000000 | line.color : (i == 0 ? 0xFFFFFFFF : 0xFFAA00AA));
            box.m_94151_(s -> {
                // Comparing with the stored text means only real edits set edited, so lines with
                // special formatting stay untouched until the user actually types.
                if (!s.equals(line.text)) {
                    line.text = s;
                    line.edited = true;
                    markChanged();
                }
            });
            box.m_257544_(Tooltip.m_257550_(Component.m_237113_(line.complex && !line.edited
                    ? "Special formatting (translations, fonts or click events). It is kept as is until you edit this line."
                    : "Codes: &c red, &6 gold, &#FF8800 any color, &l bold, &o italic, &n underline, &m strike, &k magic, &r reset, && for &")));
            add(box);
            // Recording the box with its line index lets the tick make the focused line the
            // selected one.
            lineBoxes.add(box);
            lineBoxIndex.add(i);

            if (i == 0) {
                button("\u2715", x + 186, y, 14, 16, "Remove the custom name", b -> {
                    // The name row is cleared rather than removed, so index 0 stays the name line.
                    line.text = "";
                    line.edited = true;
                    markChanged();
                    needsRebuild = true;
                });
            } else {
                button("\u25B2", x + 158, y, 13, 16, "Move up", b -> {
                    // The i > 1 guard stops a lore line from moving into the name's position.
                    if (i > 1) {
                        swapLines(i, i - 1);
                        // The selection follows the moved line so the style buttons keep acting on
                        // it.
                        if (selectedLine == i) selectedLine = i - 1;
                    }
                });
                button("\u25BC", x + 172, y, 13, 16, "Move down", b -> {
                    if (i < state.lines.size() - 1) {
                        swapLines(i, i + 1);
                        if (selectedLine == i) selectedLine = i + 1;
                    }
                });
                button("\u2715", x + 186, y, 14, 16, "Remove this lore line", b -> {
                    state.lines.remove(i);
                    if (selectedLine >= i) selectedLine = Math.max(0, selectedLine - 1);
                    markChanged();
                    needsRebuild = true;
                });
            }
        }

        // Style toggles for the selected line, right of the color swatches.
        int tx = x + 128 + 4;
        // Style buttons start at x + 132, right after the 128-pixel swatch row, and the five
        // 13-pixel buttons end at x + 197.
        int ty = f_97736_ + swatchY() - 1;
        for (int k = 0; k < STYLE_KEYS.length; k++) {
            final int key = k;
            styleButtons.add(add(Button.m_253074_(Component.m_237113_(STYLE_KEYS[k]), b -> toggleStyle(key))
                    .m_252987_(tx + k * 13, ty, 13, 12)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(STYLE_NAMES[k] + " for the whole selected line")))
                    .m_253136_()));
        }
        updateStyleButtons();

        int by = bottomButtonsY();
        button("+ Lore line", x, by, 64, 16, "Add a lore line under the others", b -> {
            // The guard returns once the list has more than 64 entries, so it allows up to 65
            // lines: the name plus 64 lore lines.
            if (state.lines.size() > EditedItem.MAX_LORE) return;
            // When only the name exists, adding the first lore line switches to lore-at-top.
            if (state.lines.size() == 1) state.loreTop = true;
            state.lines.add(TextLine.blank());
            selectedLine = state.lines.size() - 1;
            scroll = Math.max(0, state.lines.size() - visibleRows());
            markChanged();
            needsRebuild = true;
        });
        button("Plain style", x + 68, by, 64, 16, "Remove color and formatting from the selected line", b -> {
            // Acts on selectedLine, which buildDisplay has just clamped into range.
            state.lines.get(selectedLine).resetStyle();
            markChanged();
            needsRebuild = true;
        });
        button(state.loreTop ? "Lore: top" : "Lore: vanilla", x + 136, by, 64, 16,
                "Top: lore right under the name.\nVanilla: lore after the enchantments.", b -> {
                    state.loreTop = !state.loreTop;
                    markChanged();
                    needsRebuild = true;
                });
    }

    /** Style buttons mirror the selected line's switches. */
    private void updateStyleButtons() {
        // With no style buttons (another tab) or no lines there is nothing to mirror.
        if (styleButtons.isEmpty() || state.lines.isEmpty()) return;
        // selectedLine is clamped again because the tick may call this after lines were removed.
        TextLine sel = state.lines.get(Mth.m_14045_(selectedLine, 0, state.lines.size() - 1));
        boolean[] on = {sel.bold, sel.italic, sel.underlined, sel.strikethrough, sel.obfuscated};
        for (int k = 0; k < styleButtons.size(); k++) {
            var label = Component.m_237113_(STYLE_KEYS[k]);
            if (on[k]) label.m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
            else label.m_130940_(ChatFormatting.GRAY);
            styleButtons.get(k).m_93666_(label);
        }
    }

    /** Y of the color swatch row under the text rows. */
    private int swatchY() {
        // For the Display tab this is 46 + 4 * 18 + 5 = 123 from the screen top.
        return rowsTop() + visibleRows() * ROW_H + 5;
    }

    private void swapLines(int a, int b) {
        TextLine t = state.lines.get(a);
        state.lines.set(a, state.lines.get(b));
        state.lines.set(b, t);
        // Swapping lines keeps their text and style together; rebuilding repositions the boxes.
        markChanged();
        needsRebuild = true;
    }

    private void toggleStyle(int key) {
        TextLine l = state.lines.get(selectedLine);
        switch (key) {
            case 0 -> l.bold = !l.bold;
            case 1 -> l.italic = !l.italic;
            case 2 -> l.underlined = !l.underlined;
            case 3 -> l.strikethrough = !l.strikethrough;
            default -> l.obfuscated = !l.obfuscated;
        }
        // Styling counts as an edit, so a complex line is rewritten from its plain fields after
        // this.
        l.edited = true;
        markChanged();
        needsRebuild = true;
    }

    /** Index of the color swatch under the mouse, or -1 (16 swatches, 8x10 px each). */
    private int swatchAt(double mx, double my) {
        int x0 = f_97735_ + CENTER_X + 4, y0 = f_97736_ + swatchY();
        // The strip is 128 wide (16 swatches of 8) and 10 tall; for example mx = x0 + 20 gives
        // swatch 2.
        if (my < y0 || my >= y0 + 10 || mx < x0 || mx >= x0 + 128) return -1;
        return (int) ((mx - x0) / 8);
    }

    private static int swatchColor(int idx) {
        // The first 16 ChatFormatting constants are the colors; a missing color value falls back
        // to white.
        Integer c = ChatFormatting.values()[idx].m_126665_();
        return c == null ? 0xFFFFFF : c;
    }

    private void buildFlags() {
        int x = f_97735_ + CENTER_X + 4;
        // Flags controls start 44 pixels below the screen top; the labels in renderFlagLabels are
        // placed to line up with these offsets.
        int y = f_97736_ + 44;
        ItemStack stack = f_97732_.getEditorItem();

        button("Unbreakable: " + (state.unbreakable ? "Yes" : "No"), x, y, 98, 16,
                "Unbreakable items never lose durability", b -> {
                    state.unbreakable = !state.unbreakable;
                    markChanged();
                    needsRebuild = true;
                });
        // The count shows how many tooltip-line keys are hidden now.
        button("Hide lines (" + state.hiddenLines.size() + ")", x + 102, y, 98, 16,
                "Hide any tooltip line, including lines other mods add (Enchantment Points, Durability, hints...)",
                b -> openHideLines());

        // Durability: edited as the amount left, stored as damage.
        if (!stack.m_41619_() && stack.m_41763_()) {
            // The box shows durability left, max - damage. Typing L stores damage max - L clamped
            // to 0..max - 1. With max 250, typing 100 stores damage 150, typing 0 stores 249, and
            // typing 300 stores 0.
            int max = stack.m_41776_();
            EditBox dur = textBox(x + 60, y + 21, 40, String.valueOf(max - state.damage), "\\d*", 6, s -> {
                if (!s.isEmpty()) {
                    state.damage = Mth.m_14045_(max - Integer.parseInt(s), 0, max - 1);
                    markChanged();
                }
            });
            dur.m_257544_(Tooltip.m_257550_(Component.m_237113_("Durability left. Scroll: ±1, Shift ±10, Ctrl ±100")));
            scrollTargets.add(new ScrollTarget(dur, dir -> {
                // The step is 10, 100 or 1 as the tooltip lists; the value stays between 1 and
                // max, and the responder converts it back to damage.
                int step = m_96638_() ? 10 : m_96637_() ? 100 : 1;
                int left = Mth.m_14045_(max - state.damage + dir * step, 1, max);
                dur.m_94144_(String.valueOf(left));
            }));
        }

        // Stored as raw text, which can be empty or a lone "-"; turning it into a number is left
        // to whatever reads state.modelData.
        EditBox cmd = textBox(x + 60, y + 41, 50, state.modelData, "-?\\d*", 10, s -> {
            state.modelData = s;
            markChanged();
        });
        cmd.m_257544_(Tooltip.m_257550_(Component.m_237113_("CustomModelData for resource packs. Empty = none.")));

        // Anvil repair penalty (RepairCost).
        EditBox repair = textBox(x + 168, y + 41, 32, state.repairCost, "\\d*", 5, s -> {
            state.repairCost = s;
            markChanged();
        });
        repair.m_257544_(Tooltip.m_257550_(Component.m_237113_("Anvil repair cost. Empty or 0 = none.")));

        // Eight flags in two columns of four: bit k sits in column k % 2 and row k / 2, and each
        // click flips just that bit with XOR.
        for (int bit = 0; bit < HIDE_NAMES.length; bit++) {
            final int mask = 1 << bit;
            boolean hidden = (state.hideFlags & mask) != 0;
            int col = bit % 2, row = bit / 2;
            var label = Component.m_237113_((hidden ? "[x] " : "[ ] ") + HIDE_NAMES[bit]);
            if (hidden) label.m_130940_(ChatFormatting.GOLD);
            add(Button.m_253074_(label, b -> {
                        state.hideFlags ^= mask;
                        markChanged();
                        needsRebuild = true;
                    }).m_252987_(x + col * 101, y + 72 + row * 14, 99, 13)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_("Hide \"" + HIDE_NAMES[bit] + "\" in the tooltip")))
                    .m_253136_());
        }
    }

    /**
     * Opens the multi-select list of the item's tooltip lines, sampled from a write
     * of the item with nothing hidden. Already hidden keys stay listed; the name
     * line, blank lines and Apotheosis marker lines are skipped.
     */
    private void openHideLines() {
        if (!needItem() || f_96541_ == null) return;
        // The state is written with nothing hidden, so every line appears and can be offered,
        // including lines that are hidden now.
        ItemStack unhidden = NbtAdapter.INSTANCE.write(state.toEditedUnhidden(), f_97732_.getEditorItem());
        List<Component> lines = Screen.m_280152_(f_96541_, unhidden);
        lineSamples.clear();
        // Already-hidden keys go in first, mapped to themselves, so they stay listed even when the
        // item no longer produces that line.
        for (String h : state.hiddenLines) lineSamples.put(h, h);
        // Starting at 1 skips the first tooltip line, the item name.
        for (int i = 1; i < lines.size(); i++) {
            String text = lines.get(i).getString();
            if (text.isBlank() || text.contains("APOTH_REMOVE_MARKER")) continue;
            // ClientTooltipHandler.keyOf gives the key a line is hidden by; putIfAbsent keeps the
            // first sample for keys that several lines share.
            lineSamples.putIfAbsent(ClientTooltipHandler.keyOf(text), text);
        }
        openPicker(PickerMode.LINES, -1);
    }

    private void buildMods() {
        int x = f_97735_ + CENTER_X + 4;

        // Better Combat: a preset override and an attack range. Blank means the
        // item's own data or the preset's value.
        if (BetterCombat.loaded()) {
            // Every Better Combat edit sets bcEdited, which marks the override as touched even
            // when the fields end up blank.
            EditBox preset = textBox(x + 72, f_97736_ + 44, 128, state.bcPreset, null, 100, s -> {
                state.bcPreset = s;
                state.bcEdited = true;
                markChanged();
            });
            preset.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                    "Better Combat weapon preset, e.g. bettercombat:claymore, bettercombat:dagger."
                            + " Blank = this item's own Better Combat data. Better Combat ignores reach attributes.")));

            EditBox range = textBox(x + 72, f_97736_ + 62, 40, state.bcRange, "\\d*\\.?\\d*", 6, s -> {
                state.bcRange = s;
                state.bcEdited = true;
                markChanged();
            });
            range.m_257544_(Tooltip.m_257550_(Component.m_237113_("Attack range in blocks (vanilla sword 2.5). Blank = the preset's value. Scroll: ±0.5")));
            scrollTargets.add(new ScrollTarget(range, dir -> {
                // Scrolling from a blank range starts at 2.5, the vanilla sword value from the
                // tooltip, and never goes below 0.
                double cur = state.bcRange.isBlank() ? 2.5 : parseDouble(state.bcRange);
                range.m_94144_(trim(Math.max(0, cur + dir * 0.5)));
            }));

            button("Reset", x + 116, f_97736_ + 61, 50, 16, "Remove the Better Combat override from this item", b -> {
                // Blank fields with bcEdited set is how the override is removed.
                state.bcPreset = "";
                state.bcRange = "";
                state.bcEdited = true;
                markChanged();
                needsRebuild = true;
            });
        }

        // Apotheosis: rarity, gem sockets and affixes, only when it is installed.
        if (!Apotheosis.loaded()) return;

        // Rarity cycles through "" plus the known rarities and the one already
        // on the item. Sockets are clamped to 0-6.
        var rarity = button(rarityLabel(state.apothRarity), x + 72, f_97736_ + 82, 64, 16,
                "Apotheosis rarity. Click: next · Right-click: previous", b -> cycleRarity(1));
        // Right-click on the rarity button steps back through the same option list.
        rightClicks.add(new RightClick(rarity, () -> cycleRarity(-1)));

        var sockets = button("Sockets: " + state.apothSockets, x + 140, f_97736_ + 82, 60, 16,
                "Gem sockets. Click: +1 · Right-click: -1 (0 to 6)", b -> changeSockets(1));
        rightClicks.add(new RightClick(sockets, () -> changeSockets(-1)));

        for (int v = 0; v < visibleRows(); v++) {
            int i = scroll + v;
            if (i >= state.apothAffixes.size()) break;
            // Affix rows follow the same captured-index pattern as the other lists.
            final ApothEdit.AffixRow r = state.apothAffixes.get(i);
            int y = f_97736_ + rowsTop() + v * ROW_H;

            // The name is cut to 138 pixels in a 146-pixel button; ids the server did not send
            // show red.
            var label = Component.m_237113_(f_96547_.m_92834_(affixName(r.id), 138));
            if (!Apotheosis.clientAffixes().contains(r.id)) label.m_130940_(ChatFormatting.RED);
            add(Button.m_253074_(label, b -> openPicker(PickerMode.AFFIX, i))
                    .m_252987_(x, y, 146, 15)
                    .m_257505_(Tooltip.m_257550_(affixTooltip(r.id)))
                    .m_253136_());

            EditBox level = textBox(x + 149, y + 1, 34, trim(r.level), "\\d*\\.?\\d*", 5, s -> {
                // Typed strength is clamped to 0..1 and stored as a float.
                r.level = (float) Mth.m_14008_(parseDouble(s), 0, 1);
                state.apothEdited = true;
                markChanged();
            });
            level.m_257544_(Tooltip.m_257550_(Component.m_237113_("Affix strength from 0 (weakest roll) to 1 (strongest). Scroll: ±0.05")));
            scrollTargets.add(new ScrollTarget(level, dir -> {
                // Rounding to hundredths after each step stops float drift, so scrolling from 0.5
                // shows 0.55 rather than a long fraction.
                double next = Mth.m_14008_(Math.round((r.level + dir * 0.05) * 100) / 100.0, 0, 1);
                level.m_94144_(trim(next));
            }));

            button("\u2715", x + 186, y, 14, 15, "Remove this affix", b -> {
                state.apothAffixes.remove(i);
                state.apothEdited = true;
                markChanged();
                needsRebuild = true;
            });
        }

        // The + 2 matches the Mods rows, which end at 100 + 3 * 18 = 154 = bottomButtonsY() + 2.
        int by = bottomButtonsY() + 2;
        button("+ Affix", x, by, 50, 16, "Add an Apotheosis affix", b -> addAffix());
        // The label shows the state the toggle is in now, not what a click will do.
        button(state.apothClearName ? "Name: reset" : "Name: keep", x + 54, by, 70, 16,
                "Apotheosis stores a generated name (\"Violent ... of ...\")."
                        + " Reset removes it, so the item shows its normal name; set your own on the Text tab.", b -> {
                    state.apothClearName = !state.apothClearName;
                    state.apothEdited = true;
                    markChanged();
                    needsRebuild = true;
                });
    }

    private String rarityLabel(String rarity) {
        // An empty rarity means none. Otherwise the part after the colon gets a capital first
        // letter: "apotheosis:rare" shows "Rare", and an id with no colon is used whole because
        // indexOf gives -1.
        if (rarity.isEmpty()) return "No rarity";
        String path = rarity.substring(rarity.indexOf(':') + 1);
        return Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }

    private void cycleRarity(int dir) {
        // The list is "" (no rarity), then the server's rarities, then the current value if the
        // server does not know it, so cycling never loses an unknown rarity.
        List<String> options = new ArrayList<>();
        options.add("");
        options.addAll(Apotheosis.clientRarities());
        if (!options.contains(state.apothRarity)) options.add(state.apothRarity); // never drop unknown ones
        int idx = options.indexOf(state.apothRarity);
        // With options ["", a, b] and current b, a forward click wraps to "" and a backward click
        // goes to a.
        state.apothRarity = options.get(Math.floorMod(idx + dir, options.size()));
        state.apothEdited = true;
        markChanged();
        needsRebuild = true;
    }

    private void changeSockets(int dir) {
        // Sockets stay within 0 to 6; clicking past either end leaves the value unchanged while
        // still marking an edit.
        state.apothSockets = Mth.m_14045_(state.apothSockets + dir, 0, 6);
        state.apothEdited = true;
        markChanged();
        needsRebuild = true;
    }

    /**
     * The translated affix name, plus its suffix form when one exists; the raw id
     * when there is no translation.
     */
    private static String affixName(String id) {
        // A missing translation gives the raw id; a translated suffix key gives "name / suffix".
        String key = "affix." + id;
        if (!I18n.m_118936_(key)) return id;
        String name = I18n.m_118938_(key);
        String suffix = key + ".suffix";
        return I18n.m_118936_(suffix) ? name + " / " + I18n.m_118938_(suffix) : name;
    }

    /**
     * Which family an affix belongs to (the first path segment, e.g. "sword" for
     * a "mod:sword/name" id), or "any" when the path has no segment.
     */
    private static String affixCategory(String id) {
        // "mod:sword/violent" gives "sword"; "mod:violent" and "mod:/x" give "any", since slash
        // must be past index 0.
        String path = id.substring(id.indexOf(':') + 1);
        int slash = path.indexOf('/');
        return slash > 0 ? path.substring(0, slash) : "any";
    }

    /** The affix family this item counts as; empty for items Apotheosis does not affix. */
    private static String itemCategory(ItemStack stack) {
        var item = stack.m_41720_();
        // Order matters: vanilla AxeItem is a DiggerItem, so it must be tested before the generic
        // breaker case to land in heavy_weapon.
        if (item instanceof SwordItem) return "sword";
        if (item instanceof AxeItem) return "heavy_weapon";
        if (item instanceof DiggerItem) return "breaker";
        if (item instanceof ArmorItem) return "armor";
        if (item instanceof BowItem
                || item instanceof CrossbowItem) return "ranged";
        if (item instanceof ShieldItem) return "shield";
        if (item instanceof TridentItem) return "trident";
        return "";
    }

    /** Whether the affix can appear on the item at all. This is only a warning, not a filter. */
    private boolean affixFits(String id) {
        // "any" affixes fit every item; otherwise the family must equal the item's category, and
        // items without a category fit none.
        String cat = affixCategory(id);
        return cat.equals("any") || cat.equals(itemCategory(f_97732_.getEditorItem()));
    }

    /** Name, raw id, kind, and the reasons Apotheosis may skip the affix. */
    private Component affixTooltip(String id) {
        // Name, id and kind lines always come first; the fit, rarity and not-found notes follow.
        var c = Component.m_237113_(affixName(id)).m_130946_("\n")
                .m_7220_(Component.m_237113_(id).m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_("\nKind: " + affixCategory(id)).m_130940_(ChatFormatting.GRAY));
        if (!affixFits(id)) {
            c.m_7220_(Component.m_237113_("\nMade for another item kind; Apotheosis will ignore it here.")
                    .m_130940_(ChatFormatting.YELLOW));
        }
        c.m_7220_(Component.m_237113_("\nApotheosis also skips affixes that have no values for the chosen"
                        + " rarity: if one doesn't show, try a higher rarity.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        if (!Apotheosis.clientAffixes().contains(id)) {
            c.m_7220_(Component.m_237113_("\nNot found on the server.").m_130940_(ChatFormatting.RED));
        }
        return c;
    }

    private void addAffix() {
        if (!needItem()) return;
        // With no affixes from the server there is no placeholder to add, so the picker is not
        // opened.
        if (Apotheosis.clientAffixes().isEmpty()) {
            setStatus("The server sent no Apotheosis affixes. Rejoin the world,"
                    + " or check that Apotheosis loaded its data.", WARN);
            return;
        }
        // The first server affix at strength 0.5 is only a placeholder; the picker replaces it or
        // cancelling removes it.
        state.apothAffixes.add(new ApothEdit.AffixRow(Apotheosis.clientAffixes().get(0), 0.5f));
        // Affixes need a rarity to be shown, so pick the sensible default.
        if (state.apothRarity.isEmpty() && !Apotheosis.clientRarities().isEmpty()) {
            // The "apotheosis:rare" rarity is preferred when offered, otherwise the first one the
            // server sent.
            state.apothRarity = Apotheosis.clientRarities().contains("apotheosis:rare")
                    ? "apotheosis:rare" : Apotheosis.clientRarities().get(0);
        }
        state.apothEdited = true;
        scroll = Math.max(0, state.apothAffixes.size() - visibleRows());
        markChanged();
        openPicker(PickerMode.AFFIX, state.apothAffixes.size() - 1);
        // Set after openPicker, which resets the flag, so cancelling drops the placeholder affix.
        pickerForNewRow = true;
    }

    // ---- bottom row: apply / revert / templates / export ----

    private void apply() {
        if (!needItem()) return;
        // Rule rows changed here are saved (or deleted) as their rules along with the item.
        List<Rule> ruleUpdates = state.ruleUpdates();
        Network.toServer(new ApplyEditPacket(state.toEdited()));
        for (Rule r : ruleUpdates) {
            // A rule left with no modifiers that does not replace built-ins has no effect, so it
            // is sent as a delete instead of a save.
            boolean delete = r.modifiers().isEmpty() && !r.replace();
            Network.toServer(new RuleActionPacket(delete ? RuleActionPacket.Action.DELETE : RuleActionPacket.Action.SAVE,
                    r.target(), delete ? null : r));
        }
        // State is not reloaded here: the server's resulting item arrives in the slot, differs
        // from loaded, and the tick reloads it.
        dirty = false;
        setStatus(ruleUpdates.isEmpty()
                ? "Applied. The server's result is now shown."
                : "Applied, and updated " + ruleUpdates.size() + " item-type rule(s).", GOLD);
    }

    private void revert() {
        // Reloading discards all unapplied edits and closes any open picker.
        reloadFromSlot();
        setStatus("Changes thrown away.", MUTED);
    }

    private void setStatus(String text, int color) {
        // Status is plain text; it wraps in the actions panel when drawn.
        status = Component.m_237113_(text);
        statusColor = color;
    }

    // ---- tab + modal plumbing ----

    private void switchTab(Tab t) {
        if (t == tab) return;
        // Closing the picker first removes a placeholder row added for the old tab.
        closePicker();
        tab = t;
        // Each tab's list starts from its top; the old offset would not fit another list.
        scroll = 0;
        needsRebuild = true;
    }

    /** The Templates button always asks the server for the current list first. */
    private void openTemplates() {
        // The picker opens at once with the cached list; onTemplatesChanged refreshes it when the
        // answer arrives.
        Network.toServer(TemplateActionPacket.of(TemplateActionPacket.Action.LIST, ""));
        openPicker(PickerMode.TEMPLATE, -1);
    }

    private static List<String> templateNames() {
        List<String> names = new ArrayList<>();
        // Names come in ClientTemplates order, which is the order the picker shows.
        for (TemplateEntry e : ClientTemplates.entries()) names.add(e.name());
        return names;
    }

    @Nullable
    private static ItemStack templateStack(String name) {
        // Returns the first entry with that exact name, or null once the template has gone from
        // the cache.
        for (TemplateEntry e : ClientTemplates.entries()) if (e.name().equals(name)) return e.stack();
        return null;
    }

    /** Loads a template into the editor, or has the server place it when the slot is empty. */
    private void useTemplate(String name) {
        ItemStack t = templateStack(name);
        if (t == null) return;
        // With an empty slot there is nothing to edit, so the server is asked to put the template
        // item in the slot, and the tick then loads it.
        if (f_97732_.getEditorItem().m_41619_()) {
            Network.toServer(TemplateActionPacket.of(TemplateActionPacket.Action.PLACE_IN_SLOT, name));
            setStatus("Placed \"" + name + "\" in the editor.", GOLD);
            return;
        }
        EditorState next = EditorState.of(t);
        // A template of another item: keep the current item and its damage.
        if (!t.m_150930_(f_97732_.getEditorItem().m_41720_())) {
            // The current item's damage is kept but clamped to 0..max - 1 for that item: damage
            // 300 on an item with max 250 becomes 249.
            next.damage = Math.min(state.damage, Math.max(0, f_97732_.getEditorItem().m_41776_() - 1));
            next.itemId = state.itemId;
        }
        // The loaded values count as unapplied edits, so Apply is still needed and closing asks
        // for confirmation.
        state = next;
        selectedLine = 0;
        markChanged();
        needsRebuild = true;
        setStatus("Loaded \"" + name + "\". Press Apply to keep it.", GOLD);
    }

    private void exportAs(String key) {
        if (!needItem() || f_96541_ == null) return;
        // The export is built from the edited state written onto the slot item, so unapplied
        // changes are included.
        ItemStack stack = NbtAdapter.INSTANCE.write(state.toEdited(), f_97732_.getEditorItem());
        f_96541_.f_91068_.m_90911_(Exporter.export(key, stack));
        // Only the give and KubeJS formats get the fixed-roll warning, and only when the stack has
        // rolls.
        if (Exporter.hasRolls(stack) && (key.equals("give") || key.equals("kubejs"))) {
            setStatus("Copied. Random rolls are fixed at their middle value here; "
                    + "the loot entry export keeps them random.", WARN);
            return;
        }
        // Math.max guards the label lookup for a key that is not in Exporter.KEYS.
        int idx = List.of(Exporter.KEYS).indexOf(key);
        setStatus("Copied " + Exporter.LABELS[Math.max(0, idx)] + " to the clipboard"
                + (dirty ? " (with unapplied changes)." : "."), GOLD);
    }

    // ---- item-type rules ----

    /** Opens the item-type rules picker. */
    private void openRules() {
        // The rules picker offers new rules for the item in the slot, so it needs one.
        if (!needItem()) return;
        openPicker(PickerMode.RULES, -1);
    }

    private List<String> ruleKeys() {
        List<String> keys = new ArrayList<>();
        ItemStack stack = f_97732_.getEditorItem();
        if (!stack.m_41619_()) {
            // New-rule entries come first: one for the item id, then one per tag, "#" plus the tag
            // id, with at most 8 tags.
            keys.add(NEW_RULE + state.itemId);
            stack.m_204131_().limit(8).forEach(t -> keys.add(NEW_RULE + "#" + t.f_203868_()));
        }
        List<Rule> rules = new ArrayList<>(Rules.client());
        // Sorting on "does not match" puts false first, so rules that match the current item come
        // before the rest, then by target; with an empty slot the list is alphabetical.
        rules.sort(Comparator.comparing((Rule r) -> stack.m_41619_() || !r.matches(stack))
                .thenComparing(Rule::target));
        for (Rule r : rules) keys.add(r.target());
        return keys;
    }

    @Nullable
    private static Rule rule(String target) {
        // Linear search over the synced rules; null once a rule has been removed.
        for (Rule r : Rules.client()) if (r.target().equals(target)) return r;
        return null;
    }

    /** Compact list line for a rule row. */
    private String ruleSummary(Rule r) {
        List<String> parts = new ArrayList<>();
        for (ModifierRow m : r.modifiers()) {
            // Example summary: "+4 Attack Damage, +10% Speed"; a replace rule is prefixed with "=
            // ".
            parts.add(amountText(m) + " " + attributeName(m.attribute).getString());
        }
        return (r.replace() ? "= " : "") + (parts.isEmpty() ? "no modifiers" : String.join(", ", parts));
    }

    /**
     * Saves the current modifier rows as a rule: if every built-in modifier is
     * still listed unchanged, the rule adds the other rows; otherwise it replaces
     * the built-ins.
     */
    private void saveRule(String target) {
        ItemStack stack = f_97732_.getEditorItem();
        // keepsDefaults is true when every built-in modifier still has a non-rule row of equal
        // value; with no built-ins at all it is trivially true.
        List<ModifierRow> defaults = NbtAdapter.INSTANCE.defaults(stack);
        boolean keepsDefaults = defaults.stream().allMatch(d -> state.modifiers.stream()
                .anyMatch(m -> m.rule == null && d.sameValue(m)));
        List<ModifierRow> rows = new ArrayList<>();
        for (ModifierRow r : state.modifiers) {
            // Rows loaded from other rules never leak into this one.
            if (r.rule != null && !r.rule.equals(target)) continue; // another rule's row
            // With built-ins A and B and rows A, B, C, the rule stores only C and adds it. If A
            // was changed to A', the rule stores A', B and C and replaces the built-ins.
            boolean isDefault = r.rule == null && defaults.stream().anyMatch(r::sameValue);
            if (keepsDefaults && isDefault) continue; // stored by the item, not the rule
            ModifierRow copy = r.copy();
            // The copies drop their rule tag, since inside the rule they are plain modifiers.
            copy.rule = null;
            rows.add(copy);
        }
        // An additive rule with no rows would do nothing, so nothing is sent.
        if (keepsDefaults && rows.isEmpty()) {
            setStatus("Nothing to save: the rows are the item's built-in modifiers."
                    + " Add or change rows first.", WARN);
            return;
        }
        Network.toServer(new RuleActionPacket(RuleActionPacket.Action.SAVE, target,
                new Rule(target, true, !keepsDefaults, rows)));
        reloadFromSlot(); // the rows now come from the rule, not the item
        setStatus((keepsDefaults
                ? "Rule adds " + rows.size() + " modifier(s) to " : "Rule replaces the built-in modifiers of ")
                + target + ". Items with hand-edited modifiers are not affected.", GOLD);
    }

    /**
     * Puts the rule's modifiers in the rows for editing; they are saved again
     * from the rules picker.
     */
    private void loadRule(Rule r) {
        ItemStack stack = f_97732_.getEditorItem();
        state.modifiers.clear();
        // For an additive rule the built-ins come first, so saving again finds them unchanged and
        // keeps the rule additive.
        if (!r.replace()) state.modifiers.addAll(NbtAdapter.INSTANCE.defaults(stack));
        for (ModifierRow m : r.modifiers()) state.modifiers.add(m.copy());
        // Counts as an edit, so the dirty flag and close confirmation still apply until the rows
        // are reloaded.
        markChanged();
        needsRebuild = true;
        setStatus("Loaded the rule for " + r.target()
                + ". Change the rows, then save it again from Rules… (don't Apply).", GOLD);
    }

    private void openModal(String text, List<ModalButton> buttons) {
        // Opening a modal hides the tab widgets through the rebuild, and every input handler
        // checks modalText first.
        modalText = Component.m_237113_(text);
        modalButtons = buttons;
        needsRebuild = true;
    }

    private void closeModal() {
        modalText = null;
        modalButtons = List.of();
        needsRebuild = true;
    }

    private int[] modalBox() {
        // The 220 x 70 box is centered horizontally, (430 - 220) / 2 = 105 from the left, and 70
        // from the top.
        int w = 220, h = 70;
        int x = f_97735_ + (W - w) / 2;
        int y = f_97736_ + 70;
        return new int[] {x, y, w, h};
    }

    private List<int[]> modalButtonRects() {
        int[] box = modalBox();
        List<int[]> out = new ArrayList<>();
        // Starting at -6 cancels the gap counted after the last button. Two labels of 30 and 40
        // pixels make buttons 46 and 56 wide, total 108, so the first starts (220 - 108) / 2 = 56
        // into the box.
        int total = -6;
        for (ModalButton b : modalButtons) total += f_96547_.m_92895_(b.label()) + 16 + 6;
        int bx = box[0] + (box[2] - total) / 2;
        for (ModalButton b : modalButtons) {
            int bw = f_96547_.m_92895_(b.label()) + 16;
            // Buttons are 18 tall, 26 above the box bottom; drawing and clicking both use these
            // same rectangles.
            out.add(new int[] {bx, box[1] + box[3] - 26, bw, 18});
            bx += bw + 6;
        }
        return out;
    }

    /** Esc closes the whole screen, so unapplied changes get a confirmation. */
    @Override
    public void m_7379_() {
        // While a modal is open this call passes straight through, and closeNow sets forceClose so
        // its own call passes too.
        if (dirty && !forceClose && modalText == null) {
            openModal("Discard unapplied changes?", List.of(
                    new ModalButton("Apply & close", () -> {
                        // apply only sends packets, so closing right after it does not wait for
                        // the server's answer.
                        apply();
                        closeNow();
                    }),
                    new ModalButton("Discard", this::closeNow),
                    new ModalButton("Keep editing", this::closeModal)));
            return;
        }
        super.m_7379_();
    }

    private void closeNow() {
        // forceClose stays set, so any later close of this screen skips the confirmation.
        forceClose = true;
        closeModal();
        m_7379_();
    }

    // ---- picker overlay ----

    private void openPicker(PickerMode mode, int rowIndex) {
        // Export is the only mode that checks for an item here; the other modes are opened by
        // callers that already did.
        if (mode == PickerMode.EXPORT && !needItem()) return;
        pickerMode = mode;
        pickerRow = rowIndex;
        // Reset on every open; the add-row callers set it again afterwards.
        pickerForNewRow = false;
        ItemStack stack = f_97732_.getEditorItem();
        pickerSource = switch (mode) {
            // Attributes are listed by sorted id text, not by translated name.
            case ATTRIBUTE -> ForgeRegistries.ATTRIBUTES.getKeys().stream()
                    .map(ResourceLocation::toString).sorted().toList();
            // Enchantments that fit the item sort first (false before true), then by translated
            // name.
            case ENCHANT -> ForgeRegistries.ENCHANTMENTS.getKeys().stream()
                    .sorted(Comparator.comparing((ResourceLocation id) -> !fits(id, stack))
                            .thenComparing(id -> enchantName(id).getString()))
                    .map(ResourceLocation::toString).toList();
            case TEMPLATE -> templateNames();
            case EXPORT -> List.of(Exporter.KEYS);
            // Keys come from lineSamples, which openHideLines fills just before opening this mode.
            case LINES -> new ArrayList<>(lineSamples.keySet());
            case RULES -> ruleKeys();
            // Affixes that fit the item first.
            case AFFIX -> Apotheosis.clientAffixes().stream()
                    .sorted(Comparator.<String, Boolean>comparing(id -> !affixFits(id))
                            .thenComparing(EditorScreen::affixName))
                    .toList();
        };
        // Clearing the text runs the responder, and refilter is called again explicitly so the
        // list exists even if the text was already empty.
        search.m_94144_("");
        refilter();
        if (hasSearch()) {
            search.m_93692_(true);
            m_7522_(search);
        }
        // Besides hiding the tab widgets, this makes the next build start them hidden through
        // add().
        needsRebuild = true; // hides the tab widgets under the overlay
    }

    private boolean hasSearch() {
        // Every mode but export has a search box.
        return pickerMode != null && pickerMode != PickerMode.EXPORT;
    }

    /** Top of the list (first row's text); export has no search box so starts higher. */
    private int pickerListY() {
        // Offsets from the screen top: list rows start under the search box at 60, or at 56 for
        // export.
        return hasSearch() ? 60 : 56;
    }

    private int pickerRows() {
        // 158 is the list's bottom limit: 98 / 10 gives 9 rows with search, 102 / 10 gives 10
        // without.
        return (158 - pickerListY()) / 10;
    }

    private boolean fits(ResourceLocation id, ItemStack stack) {
        Enchantment e = enchantment(id);
        // An unknown id never fits; with an empty slot or a book every registered enchantment
        // fits.
        return e != null && (stack.m_41619_() || isBook(stack) || e.m_6081_(stack));
    }

    private void closePicker() {
        if (pickerMode == null) return;
        // Only row-bound modes add placeholders; every mode other than attribute and affix falls
        // back to the enchant list, which only enchants can reach with this flag set.
        if (pickerForNewRow) { // cancelled while adding -> drop the placeholder row
            List<?> rows = pickerMode == PickerMode.ATTRIBUTE ? state.modifiers
                    : pickerMode == PickerMode.AFFIX ? state.apothAffixes : state.enchants;
            // The bounds check covers a row that has already been removed, for example by a
            // reload.
            if (pickerRow >= 0 && pickerRow < rows.size()) rows.remove(pickerRow);
        }
        pickerForNewRow = false;
        pickerMode = null;
        pickerRow = -1;
        if (search != null) search.m_93692_(false);
        // Focus is cleared so that keys go back to the normal handling path.
        m_7522_(null);
        needsRebuild = true;
    }

    /** Display label of a picker key. */
    private String pickerName(String key) {
        // Called while refiltering, so it must cope with the picker being closed.
        if (pickerMode == null) return key;
        return switch (pickerMode) {
            case ATTRIBUTE -> attributeName(new ResourceLocation(key)).getString();
            case ENCHANT -> enchantName(new ResourceLocation(key)).getString();
            // The save pseudo-entry shows the trimmed search text as the name it will save under.
            case TEMPLATE -> key.equals(SAVE_KEY) ? "+ Save as \"" + search.m_94155_().trim() + "\"" : key;
            // Labels are looked up by the key's position in Exporter.KEYS, so the two arrays must
            // stay parallel.
            case EXPORT -> Exporter.LABELS[List.of(Exporter.KEYS).indexOf(key)];
            // The check box is only in the label; the key stays the hide key.
            case LINES -> (state.hiddenLines.contains(key) ? "[x] " : "[ ] ")
                    + lineSamples.getOrDefault(key, key);
            // New-rule keys carry the NEW_RULE prefix; the others are saved rule targets.
            case RULES -> {
                if (key.startsWith(NEW_RULE)) {
                    String target = key.substring(NEW_RULE.length());
                    // A new-rule entry for a target that already has a rule reads as an update,
                    // since saving overwrites it.
                    yield (rule(target) != null ? "↻ Update rule: " : "+ New rule: ") + target;
                }
                Rule r = rule(key);
                // Saved rules show their on/off state, the target and a summary; an unknown key is
                // shown as is.
                yield r == null ? key : (r.enabled() ? "[on] " : "[off] ") + key + "  " + ruleSummary(r);
            }
            case AFFIX -> affixName(key);
        };
    }

    private void refilter() {
        // Matching is case-insensitive on the trimmed query and checks both the raw key and its
        // display name.
        String q = search.m_94155_().toLowerCase(Locale.ROOT).trim();
        List<String> list = new ArrayList<>();
        // The save entry is offered only when the typed name is non-empty and not already a
        // template, ignoring case: with "Sword" saved, typing "sword" offers none, while "Sw"
        // offers "save as Sw" above the match.
        if (pickerMode == PickerMode.TEMPLATE && !q.isEmpty()
                && pickerSource.stream().noneMatch(n -> n.equalsIgnoreCase(search.m_94155_().trim()))) {
            list.add(SAVE_KEY); // offer to save under the typed name
        }
        for (String key : pickerSource) {
            if (q.isEmpty() || key.toLowerCase(Locale.ROOT).contains(q)
                    || pickerName(key).toLowerCase(Locale.ROOT).contains(q)) {
                list.add(key);
            }
        }
        filtered = list;
        // The list restarts at the top after every change of query.
        pickerScroll = 0;
    }

    private void choose(String key, int button) {
        if (pickerMode == null) return;
        switch (pickerMode) {
            case ATTRIBUTE -> {
                // The bounds check skips rows that went away while the picker was open.
                if (pickerRow >= 0 && pickerRow < state.modifiers.size()) {
                    ResourceLocation id = new ResourceLocation(key);
                    ModifierRow r = state.modifiers.get(pickerRow);
                    if (!r.attribute.equals(id)) {
                        r.attribute = id;
                        // A built-in modifier that now has another attribute is no longer
                        // built-in, so it gets a fresh UUID and the editor's name.
                        if (r.fromDefaults) { // now a custom modifier: give it its own identity
                            r.fromDefaults = false;
                            r.uuid = UUID.randomUUID();
                            r.name = ModifierRow.DEFAULT_NAME;
                        }
                        markChanged();
                    }
                    // Cleared even when the same attribute was chosen, so a new row is kept once
                    // the user picks anything.
                    pickerForNewRow = false;
                }
                closePicker();
            }
            case ENCHANT -> {
                ResourceLocation id = new ResourceLocation(key);
                if (pickerRow >= 0 && pickerRow < state.enchants.size()) {
                    boolean taken = false;
                    for (int k = 0; k < state.enchants.size(); k++) {
                        // Two rows may not share an enchantment; on a clash the flag stays set, so
                        // closing removes a new placeholder row.
                        if (k != pickerRow && state.enchants.get(k).id.equals(id)) taken = true;
                    }
                    if (taken) {
                        setStatus(enchantName(id).getString() + " is already listed. Change its level instead.", WARN);
                    } else {
                        state.enchants.get(pickerRow).id = id;
                        pickerForNewRow = false;
                        markChanged();
                    }
                }
                closePicker();
            }
            case TEMPLATE -> {
                if (key.equals(SAVE_KEY)) {
                    // Returns without closing, so the picker stays open for another try.
                    if (!needItem()) return;
                    String name = search.m_94155_().trim();
                    // The saved stack includes unapplied edits, the same way export does.
                    ItemStack stack = NbtAdapter.INSTANCE.write(state.toEdited(), f_97732_.getEditorItem());
                    Network.toServer(new TemplateActionPacket(TemplateActionPacket.Action.SAVE, name, stack));
                    search.m_94144_("");
                    setStatus("Saving \"" + name + "\"" + (dirty ? " with your unapplied changes." : "."), GOLD);
                } else if (button == 1) {
                    openModal("Delete template \"" + key + "\"?", List.of(
                            new ModalButton("Delete", () -> {
                                Network.toServer(TemplateActionPacket.of(TemplateActionPacket.Action.DELETE, key));
                                closeModal();
                            }),
                            new ModalButton("Cancel", this::closeModal)));
                } else if (m_96638_()) {
                    // The shift branch only sends GIVE and leaves the picker open.
                    Network.toServer(TemplateActionPacket.of(TemplateActionPacket.Action.GIVE, key));
                } else {
                    closePicker();
                    useTemplate(key);
                }
            }
            case EXPORT -> {
                closePicker();
                exportAs(key);
            }
            case LINES -> {
                // remove returns true when the key was hidden, so a single call both tests and
                // un-hides.
                if (!state.hiddenLines.remove(key)) {
                    // The 32-key cap applies only to adding; the picker stays open after the
                    // warning.
                    if (state.hiddenLines.size() >= EditedItem.MAX_HIDDEN) {
                        setStatus("Up to 32 hidden lines per item.", WARN);
                        return;
                    }
                    state.hiddenLines.add(key);
                }
                markChanged();
            } // stays open: several lines can be toggled in one visit
            case RULES -> {
                if (key.startsWith(NEW_RULE)) {
                    closePicker();
                    // The picker is closed before saving because saveRule reloads from the slot.
                    saveRule(key.substring(NEW_RULE.length()));
                } else {
                    Rule r = rule(key);
                    if (r == null) return;
                    if (button == 1) {
                        openModal("Delete the item-type rule for " + key + "?", List.of(
                                new ModalButton("Delete", () -> {
                                    Network.toServer(new RuleActionPacket(RuleActionPacket.Action.DELETE, key, null));
                                    closeModal(); // the list refreshes itself through the sync callback
                                }),
                                new ModalButton("Cancel", this::closeModal)));
                    } else if (m_96638_()) {
                        closePicker();
                        loadRule(r);
                    } else {
                        // A plain click toggles the rule on the server; the picker keeps showing
                        // the old state until the sync arrives.
                        Network.toServer(new RuleActionPacket(RuleActionPacket.Action.TOGGLE, key, null));
                    }
                }
                // The list refreshes itself when the server answers with its new rules.
            }
            case AFFIX -> {
                if (pickerRow >= 0 && pickerRow < state.apothAffixes.size()) {
                    boolean taken = false;
                    // Same duplicate rule as enchantments: the flag stays set on a clash, so a new
                    // placeholder affix is removed when the picker closes.
                    for (int k = 0; k < state.apothAffixes.size(); k++) {
                        if (k != pickerRow && state.apothAffixes.get(k).id.equals(key)) taken = true;
                    }
                    if (taken) {
                        setStatus("That affix is already on the item. Change its strength instead.", WARN);
                    } else {
                        state.apothAffixes.get(pickerRow).id = key;
                        state.apothEdited = true;
                        pickerForNewRow = false;
                        markChanged();
                    }
                }
                closePicker();
            }
        }
    }

    /**
     * The overlay runs from 2 pixels inside the center column to 2 pixels inside the right
     * column's far edge, covering both.
     */
    private int pickerX0() { return f_97735_ + CENTER_X + 2; }
    private int pickerX1() { return f_97735_ + RIGHT_X + RIGHT_W - 2; }

    private int pickerIndexAt(double mx, double my) {
        // Rows are 10 pixels: a point 25 pixels below the list top is row 2, plus pickerScroll;
        // points past the last filtered entry give -1.
        int x0 = pickerX0() + 2, y0 = f_97736_ + pickerListY();
        if (mx < x0 || mx >= pickerX1() - 2 || my < y0 || my >= y0 + pickerRows() * 10) return -1;
        int idx = pickerScroll + (int) ((my - y0) / 10);
        return idx < filtered.size() ? idx : -1;
    }

    /** Clicks anywhere over the overlay must not fall through to the tabs below. */
    private boolean insidePicker(double mx, double my) {
        // The overlay starts 40 below the screen top, and clicks inside it but outside rows are
        // eaten, not passed to hidden widgets.
        int y0 = f_97736_ + 40;
        return mx >= pickerX0() && mx < pickerX1() && my >= y0 && my < f_97736_ + PANEL_Y + PANEL_H - 2;
    }

    // ---- tick (selection highlight, live preview) ----

    @Override
    protected void m_181908_() {
        super.m_181908_();
        ItemStack cur = f_97732_.getEditorItem();
        // This catches every change to the slot, including the server's result after Apply, and
        // loads it fresh.
        if (!ItemStack.m_150942_(cur, loaded)) reloadFromSlot();

        // Only the picker's search box needs a tick while the picker is open, since it is not a
        // registered widget.
        if (pickerMode != null) search.m_94120_();
        for (AbstractWidget w : tabWidgets) if (w instanceof EditBox box) box.m_94120_();
        for (int k = 0; k < lineBoxes.size(); k++) {
            // Focus moving into a text box selects its line, so the swatches and style buttons act
            // on the line being typed in.
            if (lineBoxes.get(k).m_93696_() && selectedLine != lineBoxIndex.get(k)) {
                selectedLine = lineBoxIndex.get(k);
                updateStyleButtons();
            }
        }

        boolean hasItem = !cur.m_41619_();
        // With an empty slot Apply and Revert are greyed out; needItem covers the other entry
        // points.
        applyButton.f_93623_ = hasItem;
        revertButton.f_93623_ = hasItem;
    }

    private void rebuildPreview() {
        // Cleared first so an early return for an empty slot still counts as rebuilt.
        previewStale = false;
        ItemStack base = f_97732_.getEditorItem();
        if (base.m_41619_() || f_96541_ == null) {
            preview = ItemStack.f_41583_;
            previewLines = diffLines = nbtLines = List.of();
            return;
        }
        // The preview is the edited state written onto the slot item, the same write Apply's
        // result is compared against in the diff.
        preview = NbtAdapter.INSTANCE.write(state.toEdited(), base);
        // Right-column text wraps at 106 pixels, leaving room for the scrollbar.
        int width = RIGHT_W - 12;

        // Enchantment description lines added by other mods are left out of the preview.
        Set<String> descriptions = new HashSet<>();
        // Descriptions of the preview's enchantments are collected as trimmed strings, and any
        // tooltip line equal to one is dropped.
        for (Enchantment e : EnchantmentHelper.m_44831_(preview).keySet()) {
            String key = e.m_44704_() + ".desc";
            if (I18n.m_118936_(key)) descriptions.add(Component.m_237115_(key).getString().trim());
        }
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (Component c : Screen.m_280152_(f_96541_, preview)) {
            if (c.getString().contains("APOTH_REMOVE_MARKER")
                    || (!descriptions.isEmpty() && descriptions.contains(c.getString().trim()))) continue;
            lines.addAll(f_96547_.m_92923_(c, width));
        }
        previewLines = lines;

        // The diff compares the slot item with the preview, and pending rule changes are appended
        // after it.
        List<Component> diffParts = new ArrayList<>(DiffBuilder.build(base, preview));
        List<Component> rulePart = ruleDiff();
        if (!rulePart.isEmpty()) {
            // Only rule changes: drop the "No changes." line.
            if (diffParts.size() == 1 && diffParts.get(0).getString().equals("No changes.")) diffParts.clear();
            diffParts.addAll(rulePart);
        }
        List<FormattedCharSequence> diff = new ArrayList<>();
        for (Component c : diffParts) diff.addAll(f_96547_.m_92923_(c, width));
        diffLines = diff;

        // The NBT view is the whole saved preview stack as indented text, wrapped to the column.
        Component nbt = new TextComponentTagVisitor(" ", 0).m_178281_(preview.m_41739_(new CompoundTag()));
        nbtLines = f_96547_.m_92923_(nbt, width);
        // The clamp is needed because the new text may be shorter than the old.
        rightScroll = Mth.m_14045_(rightScroll, 0, Math.max(0, rightLines().size() - RIGHT_ROWS));
    }

    /**
     * 13 rows of 10 pixels from PANEL_Y + 18 (40) end at 170, just inside the column bottom of
     * 172.
     */
    private static final int RIGHT_ROWS = 13;

    private List<FormattedCharSequence> rightLines() {
        return switch (rightView) {
            case TOOLTIP -> previewLines;
            case DIFF -> diffLines;
            case NBT -> nbtLines;
        };
    }

    // ---- rendering ----

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Widgets are rebuilt before super draws them, so a change made in an input handler shows
        // on the same frame.
        if (needsRebuild) {
            needsRebuild = false;
            rebuildTabWidgets();
        }
        // Many edits between two frames cost a single preview rebuild.
        if (previewStale) rebuildPreview();

        m_280273_(g); // dim the game behind
        super.m_88315_(g, mouseX, mouseY, partialTick); // slot + our widgets + slot tooltip
        // Only one overlay draws: the modal wins over the picker, and widget tooltips and hover
        // hints show only when neither is open.
        if (modalText != null) {
            renderModal(g, mouseX, mouseY);
        } else if (pickerMode != null) {
            renderPicker(g, mouseX, mouseY);
        } else {
            m_280072_(g, mouseX, mouseY); // widget tooltips
            renderHoverHints(g, mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        g.m_280509_(x, y, x + W, y + H, BG);
        g.m_280509_(x, y, x + W, y + 1, GOLD);
        g.m_280509_(x, y + H - 1, x + W, y + H, PURPLE);
        g.m_280637_(x, y, W, H, PANEL_BORDER);

        panel(g, x + LEFT_X, y + PANEL_Y, LEFT_W, PANEL_H);
        panel(g, x + CENTER_X, y + PANEL_Y, CENTER_W, PANEL_H);
        panel(g, x + RIGHT_X, y + PANEL_Y, RIGHT_W, PANEL_H);
        panel(g, x + ACTIONS_X, y + ACTIONS_Y, ACTIONS_W, ACTIONS_H);

        int tx = x + CENTER_X + 4;
        for (int t = 0; t < tabLabels.length; t++) {
            // Headers step by width + 3, the same spacing the header click test and the label pass
            // use.
            boolean active = t == tab.ordinal();
            g.m_280509_(tx, y + PANEL_Y + 3, tx + tabWidths[t], y + PANEL_Y + 16,
                    active ? 0xFF2A1F3A : 0xFF1A1522);
            if (active) g.m_280509_(tx, y + PANEL_Y + 15, tx + tabWidths[t], y + PANEL_Y + 16, GOLD);
            tx += tabWidths[t] + 3;
        }

        for (int v = 0; v < visibleRows(); v++) {
            int i = scroll + v;
            if (i >= listSize()) break;
            int ry = y + rowsTop() + v * ROW_H - 1;
            // Even visible rows are striped, so the stripes stay put while scrolling.
            if (v % 2 == 0) {
                g.m_280509_(x + CENTER_X + 2, ry, x + CENTER_X + CENTER_W - 2, ry + ROW_H, ROW_STRIPE);
            }
            // The list-size check above means the index is valid here; the rule bar is drawn after
            // the built-in bar, so it wins when both apply.
            if (tab == Tab.ATTRIBUTES && state.modifiers.get(i).fromDefaults) {
                g.m_280509_(x + CENTER_X + 1, ry + 1, x + CENTER_X + 3, ry + ROW_H - 1, GOLD);
            }
            if (tab == Tab.ATTRIBUTES && state.modifiers.get(i).rule != null) {
                g.m_280509_(x + CENTER_X + 1, ry + 1, x + CENTER_X + 3, ry + ROW_H - 1, 0xFFB060FF);
            }
            // The outline marks the selected line that swatches and style buttons act on.
            if (tab == Tab.DISPLAY && i == selectedLine) {
                g.m_280637_(x + CENTER_X + 2, ry, CENTER_W - 4, ROW_H, GOLD);
            }
        }

        // The scrollbar shows only when the list overflows, which also keeps its total - visible
        // divisor positive.
        if (listSize() > visibleRows()) {
            scrollbar(g, x + CENTER_X + CENTER_W - 3, y + rowsTop() - 1, visibleRows() * ROW_H,
                    scroll, listSize(), visibleRows());
        }

        // Color swatch row under the display text rows (16 colors, 8px each).
        if (tab == Tab.DISPLAY && pickerMode == null) {
            int sx = x + CENTER_X + 4, sy = y + swatchY();
            // The outline marks the swatch equal to the selected line's color; no outline when the
            // line has no color.
            Integer current = state.lines.get(Mth.m_14045_(selectedLine, 0, state.lines.size() - 1)).color;
            for (int k = 0; k < 16; k++) {
                g.m_280509_(sx + k * 8, sy, sx + (k + 1) * 8, sy + 10, 0xFF000000 | swatchColor(k));
                if (current != null && current == swatchColor(k)) {
                    g.m_280637_(sx + k * 8, sy, 8, 10, 0xFFFFFFFF);
                }
            }
        }

        if (rightLines().size() > RIGHT_ROWS) {
            scrollbar(g, x + RIGHT_X + RIGHT_W - 4, y + PANEL_Y + 18, RIGHT_ROWS * 10, rightScroll, rightLines().size(), RIGHT_ROWS);
        }

        // Every slot gets a dark inset and border; slot 0, the editor slot, also gets a gold
        // frame.
        for (Slot s : f_97732_.f_38839_) {
            int sx = x + s.f_40220_ - 1, sy = y + s.f_40221_ - 1;
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0B0810);
            g.m_280637_(sx, sy, 18, 18, PANEL_BORDER);
        }
        Slot editorSlot = f_97732_.f_38839_.get(0);
        g.m_280637_(x + editorSlot.f_40220_ - 3, y + editorSlot.f_40221_ - 3, 22, 22, GOLD);
    }

    /** Thin track + thumb for a scrollable list. */
    private static void scrollbar(GuiGraphics g, int x, int y, int h, int offset, int total, int visible) {
        // The thumb is at least 8 pixels. With h = 90, visible 5 and total 20 it is 22 tall, and
        // at the last offset (15) it sits at y + 68, flush with the bottom.
        int barH = Math.max(8, h * visible / total);
        int barY = y + (h - barH) * offset / Math.max(1, total - visible);
        g.m_280509_(x, y, x + 2, y + h, 0x30FFFFFF);
        g.m_280509_(x, barY, x + 2, barY + barH, GOLD);
    }

    private static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, PANEL);
        g.m_280637_(x, y, w, h, PANEL_BORDER);
    }

    // ---- labels (coordinates relative to the pose shift) ----

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Screen title, and the mod version at the top right.
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, GOLD, false);
        // The version comes from this mod's container info, or "?" when it is not found, and is
        // right-aligned 8 pixels from the edge.
        var version = "v" + ModList.get().getModContainerById(ItemEditor.MODID)
                .map(c -> c.getModInfo().getVersion().toString()).orElse("?");
        g.m_280056_(f_96547_, version, f_97726_ - 8 - f_96547_.m_92895_(version), f_97729_, DIM, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, MUTED, false);

        // Left column: item name and change note.
        renderLeftLabels(g);

        // Center: tab headers + tab body labels.
        int tx = CENTER_X + 4;
        for (int t = 0; t < tabLabels.length; t++) {
            // Labels are centered in the same widths the backgrounds use.
            g.m_280137_(f_96547_, tabLabels[t], tx + tabWidths[t] / 2, PANEL_Y + 6,
                    t == tab.ordinal() ? TEXT : DIM);
            tx += tabWidths[t] + 3;
        }
        // Body labels are hidden under an overlay, like the widgets they belong to.
        if (pickerMode == null && modalText == null) {
            switch (tab) {
                case ATTRIBUTES -> renderAttributeLabels(g);
                case ENCHANTS -> renderEnchantLabels(g);
                case DISPLAY -> renderDisplayLabels(g);
                case FLAGS -> renderFlagLabels(g);
                case MODS -> renderModLabels(g);
            }
        }

        // Right column: view selector.
        int hx = RIGHT_X + 5;
        for (int k = 0; k < RIGHT_NAMES.length; k++) {
            // Names step by text width + 7, the same rule the header click test uses.
            g.m_280056_(f_96547_, RIGHT_NAMES[k], hx, PANEL_Y + 6, k == rightView.ordinal() ? GOLD : DIM, false);
            hx += f_96547_.m_92895_(RIGHT_NAMES[k]) + 7;
        }
        // The area between m_280588_ and m_280618_ bounds the right-column text; unlike the text
        // positions, its corners include the f_97735_/f_97736_ offsets.
        g.m_280588_(f_97735_ + RIGHT_X + 2, f_97736_ + PANEL_Y + 18, f_97735_ + RIGHT_X + RIGHT_W - 5, f_97736_ + PANEL_Y + 18 + RIGHT_ROWS * 10);
        List<FormattedCharSequence> lines = rightLines();
        int py = PANEL_Y + 18;
        // At most RIGHT_ROWS lines are drawn, starting from rightScroll.
        for (int k = rightScroll; k < lines.size() && k < rightScroll + RIGHT_ROWS; k++) {
            g.m_280649_(f_96547_, lines.get(k), RIGHT_X + 5, py, 0xFFFFFFFF, false);
            py += 10;
        }
        g.m_280618_();

        // Status line.
        int sy = ACTIONS_Y + 36;
        for (FormattedCharSequence line : f_96547_.m_92923_(status, ACTIONS_W - 12)) {
            g.m_280649_(f_96547_, line, ACTIONS_X + 6, sy, statusColor, false);
            sy += 10;
        }
    }

    private void renderLeftLabels(GuiGraphics g) {
        int lc = LEFT_X + LEFT_W / 2;
        g.m_280137_(f_96547_, "Item", lc, PANEL_Y + 6, TEXT);
        ItemStack stack = f_97732_.getEditorItem();
        int ly = PANEL_Y + 46;
        // The item name wraps at 72 pixels and at most three lines are shown.
        List<FormattedCharSequence> name = stack.m_41619_()
                ? f_96547_.m_92923_(Component.m_237113_("Drop an item into the slot"), LEFT_W - 8)
                : f_96547_.m_92923_(stack.m_41786_(), LEFT_W - 8);
        for (int k = 0; k < Math.min(3, name.size()); k++) {
            g.m_280364_(f_96547_, name.get(k), lc, ly, stack.m_41619_() ? MUTED : TEXT);
            ly += 10;
        }
        Component note = dirty ? Component.m_237113_("Unapplied changes") : Component.m_237113_("Changes apply only on Apply");
        List<FormattedCharSequence> noteLines = f_96547_.m_92923_(note, LEFT_W - 8);
        // The note is bottom-aligned: its top is 172 - 4 - 10 per line, so longer notes grow
        // upwards.
        int ny = PANEL_Y + PANEL_H - 4 - noteLines.size() * 10;
        for (FormattedCharSequence line : noteLines) {
            g.m_280364_(f_96547_, line, lc, ny, dirty ? WARN : MUTED);
            ny += 10;
        }
    }

    private void renderAttributeLabels(GuiGraphics g) {
        int hx = CENTER_X + 6;
        // Header x positions line up with the row widgets at x + 0, 81, 121 and 149.
        g.m_280056_(f_96547_, "Attribute", hx, PANEL_Y + 24, MUTED, false);
        g.m_280056_(f_96547_, "Amount", hx + 80, PANEL_Y + 24, MUTED, false);
        g.m_280056_(f_96547_, "Op", hx + 122, PANEL_Y + 24, MUTED, false);
        g.m_280056_(f_96547_, "Slot", hx + 150, PANEL_Y + 24, MUTED, false);
        if (state.modifiers.isEmpty()) {
            emptyHint(g, f_97732_.getEditorItem().m_41619_()
                    ? "No item in the editor." : "No modifiers. Add one, or load the defaults.");
        }
    }

    private void renderEnchantLabels(GuiGraphics g) {
        int hx = CENTER_X + 6;
        ItemStack stack = f_97732_.getEditorItem();
        g.m_280056_(f_96547_, !stack.m_41619_() && isBook(stack) ? "Stored (book)" : "Enchantment", hx, PANEL_Y + 24, MUTED, false);
        g.m_280056_(f_96547_, "Level", hx + 106, PANEL_Y + 24, MUTED, false);
        for (int v = 0; v < visibleRows(); v++) {
            if (scroll + v >= state.enchants.size()) break;
            // Warnings use the same scroll offset as the rows, so each one sits beside its row.
            Component warn = enchantWarning(state.enchants.get(scroll + v));
            if (warn != null) {
                // The label is cut to 48 pixels, the same width the hover hint tests, and keeps
                // the warning's own color.
                String s = f_96547_.m_92834_(warn.getString(), 48);
                g.m_280614_(f_96547_, Component.m_237113_(s).m_130948_(warn.m_7383_()), CENTER_X + 140, rowsTop() + v * ROW_H + 4, TEXT, false);
            }
        }
        if (state.enchants.isEmpty()) {
            emptyHint(g, stack.m_41619_()
                    ? "No item in the editor." : "No enchantments. Add one.");
        }
    }

    private void renderDisplayLabels(GuiGraphics g) {
        int x = CENTER_X + 6;
        for (int v = 0; v < visibleRows(); v++) {
            int i = scroll + v;
            if (i >= state.lines.size()) break;
            // "L1", "L2"... match lore indices, so L1 is state.lines index 1.
            g.m_280056_(f_96547_, i == 0 ? "Name" : "L" + i, x, rowsTop() + v * ROW_H + 4,
                    i == selectedLine ? GOLD : MUTED, false);
        }
    }

    private void renderFlagLabels(GuiGraphics g) {
        int x = CENTER_X + 4, y = PANEL_Y + 22;
        ItemStack stack = f_97732_.getEditorItem();
        if (!stack.m_41619_() && stack.m_41763_()) {
            // y is 44 here, so these labels sit 4 pixels below the tops of the boxes built at 65
            // and 85.
            g.m_280056_(f_96547_, "Durability", x, y + 25, MUTED, false);
            g.m_280056_(f_96547_, "/ " + stack.m_41776_(), x + 104, y + 25, MUTED, false);
        } else {
            g.m_280056_(f_96547_, "Durability: not damageable", x, y + 25, DIM, false);
        }
        g.m_280056_(f_96547_, "Model data", x, y + 45, MUTED, false);
        g.m_280056_(f_96547_, "Repair", x + 132, y + 45, MUTED, false);
        g.m_280056_(f_96547_, "Hide in tooltip", x, y + 62, MUTED, false);
    }

    private void renderModLabels(GuiGraphics g) {
        int x = CENTER_X + 4;
        g.m_280056_(f_96547_, "Better Combat", x, PANEL_Y + 26, GOLD, false);
        if (BetterCombat.loaded()) {
            g.m_280056_(f_96547_, "Attack range", x, PANEL_Y + 44, MUTED, false);
        } else {
            g.m_280056_(f_96547_, "not installed", x, PANEL_Y + 44, DIM, false);
        }
        g.m_280056_(f_96547_, "Apotheosis", x, PANEL_Y + 64, GOLD, false);
        if (!Apotheosis.loaded()) {
            g.m_280056_(f_96547_, "not installed", x, PANEL_Y + 82, DIM, false);
        } else if (!f_97732_.getEditorItem().m_41619_()
                && itemCategory(f_97732_.getEditorItem()).isEmpty()) {
            // Apotheosis never affixes these, so editing affixes here would look
            // like it works while the result in-game stays plain vanilla.
            textBlock(g, "Apotheosis shows affixes only on weapons, tools, armor,"
                            + " bows, shields and tridents. This item isn't one, so"
                            + " affixes won't apply.",
                    x, PANEL_Y + 82, BAD);
        } else if (state.apothAffixes.isEmpty()) {
            g.m_280056_(f_96547_, "No affixes.", x + 4, PANEL_Y + 82, MUTED, false);
        }
    }

    private void textBlock(GuiGraphics g, String text, int x, int y, int color) {
        // Wraps to the center column width minus a margin.
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(text), CENTER_W - 10)) {
            g.m_280649_(f_96547_, line, x, y, color, false);
            y += 10;
        }
    }

    private void emptyHint(GuiGraphics g, String hint) {
        // The hint starts 10 below the first row, centered in the center column.
        int hy = rowsTop() + 10;
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(hint), CENTER_W - 16)) {
            g.m_280364_(f_96547_, line, CENTER_X + CENTER_W / 2, hy, MUTED);
            hy += 10;
        }
    }

    private void renderHoverHints(GuiGraphics g, int mx, int my) {
        if (tab == Tab.DISPLAY) {
            int idx = swatchAt(mx, my);
            if (idx >= 0) {
                // The name uses the constant's name with underscores as spaces and gives its &
                // code, matching the "&c" style in the line tooltip.
                String name = ChatFormatting.values()[idx].m_126666_().replace('_', ' ');
                g.m_280557_(f_96547_, Component.m_237113_(name + " (&" + ChatFormatting.values()[idx].m_178510_() + "). Click again to remove."), mx, my);
            }
            return;
        }
        if (tab == Tab.ENCHANTS) {
            // CENTER_X + 4 + 136 is CENTER_X + 140, the same column where renderEnchantLabels
            // draws the warnings.
            int x0 = f_97735_ + CENTER_X + 4 + 136; // the warning label column
            for (int v = 0; v < visibleRows(); v++) {
                int i = scroll + v;
                if (i >= state.enchants.size()) break;
                int y0 = f_97736_ + rowsTop() + v * ROW_H;
                if (mx >= x0 && mx < x0 + 48 && my >= y0 && my < y0 + 16) {
                    Component warn = enchantWarning(state.enchants.get(i));
                    if (warn != null) {
                        g.m_280557_(f_96547_, Component.m_237113_(warnText(warn.getString())), mx, my);
                    }
                    return;
                }
            }
        }
    }

    private static String warnText(String code) {
        // Decodes the short labels from enchantWarning by prefix.
        if (code.startsWith("conflict")) return "Conflicts with another enchantment on this item. It still works if you keep it.";
        // "> max " is 6 characters, so "> max 5".substring(6) gives "5".
        if (code.startsWith(">")) return "Above the normal max level (" + code.substring(6) + ").";
        return "This enchantment does not normally go on this item type.";
    }

    private void renderPicker(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280168_().m_85836_();
        // Drawn at depth 400 so the overlay covers the hidden widgets and item renders below it.
        g.m_280168_().m_252880_(0, 0, 400);
        int x0 = pickerX0(), y0 = f_97736_ + 40, x1 = pickerX1(), y1 = f_97736_ + PANEL_Y + PANEL_H - 2;
        g.m_280509_(x0, y0, x1, y1, 0xF8181220);
        g.m_280637_(x0, y0, x1 - x0, y1 - y0, GOLD);
        if (hasSearch()) {
            // The search box is drawn here because it is not a registered widget.
            search.m_88315_(g, mouseX, mouseY, 0);
            if (search.m_94155_().isEmpty()) {
                String hint = switch (pickerMode) {
                    case ENCHANT -> "Search enchantments";
                    case TEMPLATE -> "Search, or type a name to save";
                    case LINES -> "Search tooltip lines";
                    case RULES -> "Search rules";
                    case AFFIX -> "Search affixes";
                    default -> "Search attributes";
                };
                g.m_280056_(f_96547_, hint, search.m_252754_() + 4, search.m_252907_() + 3, DIM, false);
            }
        } else {
            g.m_280056_(f_96547_, "Copy to clipboard as:", x0 + 4, y0 + 4, GOLD, false);
        }

        ItemStack stack = f_97732_.getEditorItem();
        int ly = f_97736_ + pickerListY(), hovered = pickerIndexAt(mouseX, mouseY);
        for (int k = 0; k < pickerRows(); k++) {
            int idx = pickerScroll + k;
            if (idx >= filtered.size()) break;
            String key = filtered.get(idx);
            int ry = ly + k * 10;
            if (idx == hovered) g.m_280509_(x0 + 2, ry, x1 - 2, ry + 10, HOVER);
            // Row color and right-hand text depend on the mode; the defaults are plain text and
            // nothing on the right.
            int textX = x0 + 4, color = TEXT;
            String right = "";
            switch (pickerMode) {
                // Attributes show their namespace on the right, cut to 60 pixels.
                case ATTRIBUTE -> right = f_96547_.m_92834_(new ResourceLocation(key).m_135827_(), 60);
                case ENCHANT -> {
                    Enchantment e = enchantment(new ResourceLocation(key));
                    right = e == null ? "" : "max " + e.m_6586_();
                    if (!fits(new ResourceLocation(key), stack)) color = MUTED;
                }
                case TEMPLATE -> {
                    if (key.equals(SAVE_KEY)) {
                        color = GOLD;
                    } else {
                        ItemStack t = templateStack(key);
                        if (t != null) {
                            // The template's item icon is drawn at half size in its own push/pop,
                            // and the name moves 11 pixels right to make room.
                            g.m_280168_().m_85836_();
                            g.m_280168_().m_252880_(textX, ry + 1, 0);
                            g.m_280168_().m_85841_(0.5f, 0.5f, 1);
                            g.m_280480_(t, 0, 0);
                            g.m_280168_().m_85849_();
                        }
                        textX += 11;
                    }
                }
                case LINES -> color = state.hiddenLines.contains(key) ? GOLD : TEXT;
                case RULES -> {
                    Rule r = key.startsWith(NEW_RULE) ? null : rule(key);
                    if (key.startsWith(NEW_RULE)) color = GOLD;
                    else if (r != null && !r.enabled()) color = DIM;
                    else if (r != null && !stack.m_41619_() && r.matches(stack)) color = 0xFF8FE08F;
                }
                case AFFIX -> {
                    // Grey where Apotheosis would skip the affix on this item.
                    right = affixCategory(key);
                    if (!affixFits(key)) color = MUTED;
                }
                default -> { }
            }
            // The name is cut so it ends 8 pixels before the right-hand text.
            g.m_280056_(f_96547_, f_96547_.m_92834_(pickerName(key), x1 - textX - 8 - f_96547_.m_92895_(right)), textX, ry + 1, color, false);
            if (!right.isEmpty()) {
                g.m_280056_(f_96547_, right, x1 - 4 - f_96547_.m_92895_(right), ry + 1, DIM, false);
            }
        }
        String footer = switch (pickerMode) {
            case TEMPLATE -> filtered.isEmpty() ? "Type a name to save · Esc"
                    : "Click use · Shift copy · Right-click delete";
            case EXPORT -> "Esc to cancel";
            case LINES -> "Click to hide/show · Esc when done";
            case RULES -> "Click on/off · Shift edit · Right-click delete";
            default -> filtered.size() + " found · Esc to cancel";
        };
        // The footer sits 10 pixels above the overlay bottom and is cut to the overlay width.
        g.m_280056_(f_96547_, f_96547_.m_92834_(footer, x1 - x0 - 8), x0 + 4, y1 - 10, MUTED, false);
        g.m_280168_().m_85849_();

        // The tooltip is drawn after the pose is popped, from the same hovered index as the
        // highlight.
        if (hovered >= 0) renderPickerTooltip(g, filtered.get(hovered), mouseX, mouseY);
    }

    private void renderPickerTooltip(GuiGraphics g, String key, int mx, int my) {
        switch (pickerMode) {
            case ATTRIBUTE -> {
                ResourceLocation id = new ResourceLocation(key);
                Attribute a = ForgeRegistries.ATTRIBUTES.getValue(id);
                List<Component> tip = new ArrayList<>();
                tip.add(attributeName(id));
                tip.add(Component.m_237113_(key).m_130940_(ChatFormatting.DARK_GRAY));
                if (a != null) {
                    Component desc = attributeDesc(id, a);
                    if (desc != null) tip.add(desc.m_6881_().m_130940_(ChatFormatting.GRAY));
                    tip.add(Component.m_237113_(rangeText(a)).m_130940_(ChatFormatting.DARK_GRAY));
                }
                List<FormattedCharSequence> wrapped = new ArrayList<>();
                for (Component line : tip) wrapped.addAll(f_96547_.m_92923_(line, 220));
                // The attribute tooltip uses the same description and range helpers as the row
                // tooltip, wrapped at 220.
                g.m_280245_(f_96547_, wrapped, mx, my);
            }
            case ENCHANT -> g.m_280245_(f_96547_, f_96547_.m_92923_(enchantTooltip(new ResourceLocation(key)), 220), mx, my);
            case TEMPLATE -> {
                ItemStack t = templateStack(key);
                if (t != null) g.m_280153_(f_96547_, t, mx, my);
            }
            case EXPORT -> {
                int idx = List.of(Exporter.KEYS).indexOf(key);
                // Exporter.HINTS is indexed like KEYS and LABELS.
                g.m_280245_(f_96547_, f_96547_.m_92923_(Component.m_237113_(Exporter.HINTS[idx]), 200), mx, my);
            }
            case LINES -> g.m_280245_(f_96547_, f_96547_.m_92923_(Component.m_237113_(
                    "Hides every line that starts with: \"" + key + "\""), 200), mx, my);
            case RULES -> {
                String text;
                if (key.startsWith(NEW_RULE)) {
                    String target = key.substring(NEW_RULE.length());
                    // Describes what saveRule will do for this target, including whether it will
                    // add or replace.
                    text = "Save the current rows as the rule for " + target + ". "
                            + (target.startsWith("#") ? "Applies to every item in this tag. "
                            : "Applies to every " + target + ". ")
                            + "If all built-in modifiers are still listed unchanged, the rule adds the"
                            + " other rows; otherwise it replaces the built-ins. Random rolls are saved as their middle value.";
                } else {
                    Rule r = rule(key);
                    text = r == null ? key : key + (r.replace() ? " (replaces built-ins)" : " (adds)")
                            + ": " + ruleSummary(r) + (r.enabled() ? "" : ". Off.");
                }
                // Both entry kinds preview the items their target covers.
                String target = key.startsWith(NEW_RULE) ? key.substring(NEW_RULE.length()) : key;
                renderRuleTooltip(g, f_96547_.m_92923_(Component.m_237113_(text), 220),
                        ruleItems(target), mx, my);
            }
            case AFFIX -> g.m_280245_(f_96547_, f_96547_.m_92923_(affixTooltip(key), 220), mx, my);
        }
    }

    // ---- rule diff + item preview ----

    /**
     * What Apply would change in item-type rules, in the same green/red style as
     * the item diff. Empty when no rule changed.
     */
    private List<Component> ruleDiff() {
        List<Component> out = new ArrayList<>();
        List<Rule> updates = state.ruleUpdates();
        // No section at all when no rule changed, so the diff shows only item changes.
        if (updates.isEmpty()) return out;
        out.add(Component.m_237113_("Pending rule changes")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.UNDERLINE));
        for (Rule next : updates) {
            // Rules missing from the snapshot are skipped.
            Rule before = state.ruleSnapshot.get(next.target());
            if (before == null) continue;
            // The item count is how many registry items the target expands to, not how many stacks
            // exist.
            int reach = ruleItems(next.target()).size();
            String header = "Rule " + next.target() + " (" + reach + (reach == 1 ? " item)" : " items)");
            // The same delete test apply uses, so the diff shows what Apply will send.
            boolean delete = next.modifiers().isEmpty() && !next.replace();
            out.add(Component.m_237113_(header + (delete ? ": deleted" : ":")).m_130940_(ChatFormatting.LIGHT_PURPLE));
            if (delete) continue;
            for (ModifierRow was : before.modifiers()) {
                // Modifiers are paired by identity, so a changed amount shows as a change rather
                // than a removal plus an addition.
                ModifierRow now = next.modifiers().stream()
                        .filter(was::sameIdentity).findFirst().orElse(null);
                if (now == null) {
                    out.add(Component.m_237113_("  − " + rowText(was)).m_130940_(ChatFormatting.RED));
                } else if (!now.sameValue(was)) {
                    // A change is green when the amount stays equal or rises, red when it falls.
                    boolean up = now.amount >= was.amount;
                    out.add(Component.m_237113_("  " + attributeName(now.attribute).getString()
                            + ": " + amountText(was) + " → " + amountText(now) + slotSuffix(now))
                            .m_130940_(up ? ChatFormatting.GREEN : ChatFormatting.RED));
                }
            }
            for (ModifierRow now : next.modifiers()) {
                // Rows whose identity did not exist before are listed as additions.
                if (before.modifiers().stream().noneMatch(now::sameIdentity)) {
                    out.add(Component.m_237113_("  + " + rowText(now)).m_130940_(ChatFormatting.GREEN));
                }
            }
        }
        out.add(Component.m_237113_("Rule changes reach items without hand-edited modifiers.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        return out;
    }

    /** The amount as shown for rules: "+4", "+60%" or "×1.6" for a total multiplier. */
    private static String amountText(ModifierRow m) {
        // ADD 4 gives "+4" and ADD -2 gives "-2". For a percent op the amount is shown times 100,
        // so 0.6 reads "+60%". A total multiplier of 0.6 reads as the factor "×1.6".
        String amount = trim(m.op.percent() ? m.amount * 100 : m.amount);
        return switch (m.op) {
            case ADD -> (m.amount >= 0 ? "+" : "") + amount;
            case MULTIPLY_BASE -> (m.amount >= 0 ? "+" : "") + amount + "%";
            case MULTIPLY_TOTAL -> "×" + trim(1 + m.amount);
        };
    }

    private static String slotSuffix(ModifierRow m) {
        // A Curios slot id always shows; vanilla rows show their slot label unless they work in
        // any slot.
        if (m.curio != null) return " [" + m.curio + "]";
        return m.slot == SlotKind.ANY ? "" : " [" + m.slot.label + "]";
    }

    /** One rule modifier line: amount, attribute name, slot scope. */
    private static String rowText(ModifierRow m) {
        // For example "+4 Attack Damage [Main Hand]", depending on the slot labels.
        return amountText(m) + " " + attributeName(m.attribute).getString() + slotSuffix(m);
    }

    /**
     * The items a rule target covers (a tag expands to its members), for the
     * rule picker's tooltip preview.
     */
    private static List<ItemStack> ruleItems(String target) {
        List<ItemStack> out = new ArrayList<>();
        // A "#" target expands to every item in that tag; otherwise it is a single item id.
        if (target.startsWith("#")) {
            ResourceLocation id = ResourceLocation.m_135820_(target.substring(1));
            // A target that does not parse gives an empty list instead of an error.
            if (id == null) return out;
            for (Holder<Item> h : BuiltInRegistries.f_257033_.m_206058_(
                    TagKey.m_203882_(Registries.f_256913_, id))) {
                out.add(new ItemStack(h.m_203334_()));
            }
        } else {
            ResourceLocation id = ResourceLocation.m_135820_(target);
            Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            if (item != null) out.add(new ItemStack(item));
        }
        return out;
    }

    /**
     * The tooltip text plus a grid of the items a rule matches, because
     * "#minecraft:axes" says nothing about what the rule actually reaches.
     */
    private void renderRuleTooltip(GuiGraphics g, List<FormattedCharSequence> text, List<ItemStack> items, int mx, int my) {
        // Up to 9 x 5 = 45 icons. With 50 items, 45 are shown in 5 rows and the count reads "50
        // items, first 45 shown".
        int cols = 9, maxRows = 5;
        int shown = Math.min(items.size(), cols * maxRows);
        int rows = (shown + cols - 1) / cols;
        String count = items.size() + (items.size() == 1 ? " item" : " items")
                + (items.size() > shown ? ", first " + shown + " shown" : "");
        // The width is the widest of the icon grid (162), the count text and the longest line,
        // plus 8 padding.
        int w = 8 + Math.max(cols * 18, Math.max(f_96547_.m_92895_(count),
                text.stream().mapToInt(f_96547_::m_92724_).max().orElse(0)));
        int h = 8 + text.size() * 10 + 12 + rows * 18;
        int x = mx + 12, y = my - 12;
        // The box flips to the left of the cursor when it would pass the right edge, and moves up
        // when it would pass the bottom, staying 4 pixels inside.
        if (x + w > f_96543_ - 4) x = Math.max(4, mx - w - 12);
        if (y + h > f_96544_ - 4) y = Math.max(4, f_96544_ - h - 4);
        g.m_280168_().m_85836_();
        // Depth 600 puts this tooltip above the picker's 400.
        g.m_280168_().m_252880_(0, 0, 600);
        g.m_280509_(x, y, x + w, y + h, 0xF0100010);
        g.m_280637_(x, y, w, h, 0xFF5000FF);
        int ty = y + 4;
        for (FormattedCharSequence line : text) {
            g.m_280649_(f_96547_, line, x + 4, ty, 0xFFFFFFFF, false);
            ty += 10;
        }
        g.m_280056_(f_96547_, count, x + 4, ty + 1, GOLD, false);
        ty += 12;
        for (int i = 0; i < shown; i++) {
            g.m_280480_(items.get(i), x + 4 + (i % cols) * 18, ty + (i / cols) * 18);
        }
        g.m_280168_().m_85849_();
    }

    private void renderModal(GuiGraphics g, int mx, int my) {
        g.m_280168_().m_85836_();
        // Depth 500 puts the modal above the picker overlay.
        g.m_280168_().m_252880_(0, 0, 500);
        // Dim the whole screen so the modal clearly owns input and attention.
        g.m_280509_(f_97735_, f_97736_, f_97735_ + W, f_97736_ + H, 0xA0000000);
        int[] box = modalBox();
        g.m_280509_(box[0], box[1], box[0] + box[2], box[1] + box[3], PANEL);
        g.m_280509_(box[0], box[1], box[0] + box[2], box[1] + 1, GOLD);
        g.m_280509_(box[0], box[1] + box[3] - 1, box[0] + box[2], box[1] + box[3], PURPLE);
        g.m_280637_(box[0], box[1], box[2], box[3], PANEL_BORDER);
        int ty = box[1] + 10;
        for (FormattedCharSequence line : f_96547_.m_92923_(modalText, box[2] - 16)) {
            g.m_280364_(f_96547_, line, box[0] + box[2] / 2, ty, TEXT);
            ty += 10;
        }
        // The same rectangles are hit-tested on click, so hover and click always agree.
        List<int[]> rects = modalButtonRects();
        for (int k = 0; k < rects.size(); k++) {
            int[] r = rects.get(k);
            boolean hover = mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
            g.m_280509_(r[0], r[1], r[0] + r[2], r[1] + r[3], hover ? PANEL_BORDER : 0xFF241B30);
            g.m_280637_(r[0], r[1], r[2], r[3], hover ? GOLD : PANEL_BORDER);
            g.m_280137_(f_96547_, modalButtons.get(k).label(), r[0] + r[2] / 2, r[1] + 5, hover ? GOLD : TEXT);
        }
        g.m_280168_().m_85849_();
    }

    // ---- input ----

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Clicks outside the buttons are still consumed, so nothing under the modal reacts.
        if (modalText != null) { // modal eats every click
            List<int[]> rects = modalButtonRects();
            for (int k = 0; k < rects.size(); k++) {
                int[] r = rects.get(k);
                if (mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3]) {
                    modalButtons.get(k).action().run();
                    return true;
                }
            }
            return true;
        }
        if (pickerMode != null) {
            // The search box gets a click first and is focused explicitly, since it is not a
            // registered widget.
            if (hasSearch() && search.m_6375_(mx, my, button)) {
                m_7522_(search);
                return true;
            }
            int idx = pickerIndexAt(mx, my);
            if (idx >= 0) {
                choose(filtered.get(idx), button);
                return true;
            }
            // A click outside closes the picker and is then handled normally, so clicking a tab or
            // slot works in one click.
            if (!insidePicker(mx, my)) { // click outside closes the picker
                closePicker();
                return m_6375_(mx, my, button);
            }
            return true;
        }
        // Right-click actions only fire on visible widgets, which add() hides under overlays.
        if (button == 1) { // right-click actions (previous value, -1)
            for (RightClick rc : rightClicks) {
                if (rc.widget().f_93624_ && rc.widget().m_5953_(mx, my)) {
                    rc.action().run();
                    return true;
                }
            }
        }
        // Tab headers.
        if (my >= f_97736_ + PANEL_Y + 3 && my < f_97736_ + PANEL_Y + 16) {
            int tx = f_97735_ + CENTER_X + 4;
            for (int t = 0; t < tabLabels.length; t++) {
                if (mx >= tx && mx < tx + tabWidths[t]) {
                    switchTab(Tab.values()[t]);
                    return true;
                }
                tx += tabWidths[t] + 3;
            }
        }
        // Right-column view headers.
        if (my >= f_97736_ + PANEL_Y + 3 && my < f_97736_ + PANEL_Y + 16) {
            int hx = f_97735_ + RIGHT_X + 5;
            for (int k = 0; k < RIGHT_NAMES.length; k++) {
                int w = f_96547_.m_92895_(RIGHT_NAMES[k]);
                if (mx >= hx && mx < hx + w) {
                    rightView = RightView.values()[k];
                    rightScroll = 0;
                    return true;
                }
                hx += w + 7;
            }
        }
        // A swatch click colors the selected line; clicking its current color again clears it to
        // null.
        if (tab == Tab.DISPLAY) {
            int idx = swatchAt(mx, my);
            if (idx >= 0) {
                TextLine l = state.lines.get(selectedLine);
                int c = swatchColor(idx);
                l.color = (l.color != null && l.color == c) ? null : c;
                l.edited = true;
                markChanged();
                needsRebuild = true;
                return true;
            }
        }
        if (!super.m_6375_(mx, my, button)) return false; // slot clicks + child widgets
        // The pressed widget took the focus; a picker it opened gets it back for its search box.
        if (hasSearch()) m_7522_(search);
        return true;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (modalText != null) return true;
        // Positive delta becomes dir 1; list offsets subtract dir, so scrolling up moves toward
        // the top.
        int dir = delta > 0 ? 1 : -1;
        if (pickerMode != null) {
            pickerScroll = Mth.m_14045_(pickerScroll - dir, 0, Math.max(0, filtered.size() - pickerRows()));
            return true;
        }
        // Value boxes under the cursor take the wheel before any list scrolls.
        for (ScrollTarget t : scrollTargets) {
            if (t.box().m_5953_(mx, my)) {
                t.onScroll().accept(dir);
                return true;
            }
        }
        int rx = f_97735_ + RIGHT_X;
        if (mx >= rx && mx < rx + RIGHT_W && my >= f_97736_ + PANEL_Y && my < f_97736_ + PANEL_Y + PANEL_H) {
            // The right column scrolls two lines per notch.
            rightScroll = Mth.m_14045_(rightScroll - dir * 2, 0, Math.max(0, rightLines().size() - RIGHT_ROWS));
            return true;
        }
        int cx = f_97735_ + CENTER_X, cy = f_97736_ + rowsTop();
        // The center list scrolls only when it overflows, and the new offset needs a rebuild to
        // move the row widgets.
        if (mx >= cx && mx < cx + CENTER_W && my >= cy && my < cy + visibleRows() * ROW_H && listSize() > visibleRows()) {
            scroll = Mth.m_14045_(scroll - dir, 0, listSize() - visibleRows());
            needsRebuild = true;
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (modalText != null) {
            // Esc closes only the dialog; every other key is swallowed while it is open.
            if (key == GLFW.GLFW_KEY_ESCAPE) closeModal();
            return true;
        }
        if (pickerMode != null) {
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                closePicker();
                return true;
            }
            if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)
                    && !filtered.isEmpty() && pickerMode != PickerMode.LINES) {
                // Enter picks the top visible row, filtered.get(pickerScroll), which is the first
                // match only when the list is not scrolled.
                choose(filtered.get(pickerScroll), 0);
                return true;
            }
            // Enter with nothing to pick, or in the lines picker, just closes it, since that
            // picker toggles entries and stays open.
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                // Nothing to choose, or the lines list: Enter just closes.
                closePicker();
                return true;
            }
            if (hasSearch()) search.m_7933_(key, scan, mods);
            // All other keys are consumed while the picker is open, whether or not the search box
            // used them.
            return true;
        }
        GuiEventListener focused = m_7222_();
        if (focused instanceof EditBox box && box.m_94204_()) {
            // Esc and Enter only leave the text box, so Esc while typing does not start closing
            // the screen.
            if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                box.m_93692_(false);
                m_7522_(null);
                return true;
            }
            // Keys are sent to the box and consumed, so super never handles keys typed into a text
            // box.
            box.m_7933_(key, scan, mods);
            return true;
        }
        return super.m_7933_(key, scan, mods); // Esc closes via m_7379_
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        if (modalText != null) return true;
        if (pickerMode != null) {
            // Without a search box, as in export, typed characters are not consumed.
            return hasSearch() && search.m_5534_(c, mods);
        }
        return super.m_5534_(c, mods);
    }

    // ---- helpers ----

    /** Like {@link Double#parseDouble} but partial input ("-", ".", "-.") and bad input count as 0. */
    private static double parseDouble(String s) {
        // The amount and range regexes let these partial forms through while typing, so they read
        // as 0 instead of failing.
        if (s.isEmpty() || s.equals("-") || s.equals(".") || s.equals("-.")) return 0;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String trim(double v) {
        // NaN and infinities show "0", so the boxes never show text their own regex would reject.
        if (!Double.isFinite(v)) return "0";
        // Values are rounded to 4 decimals: 0.123456 gives "0.1235", 2.50 gives "2.5", and 0.00001
        // gives "0".
        double rounded = Math.round(v * 10000) / 10000.0;
        // Very large values are printed as a whole number.
        if (Math.abs(rounded) >= 1e9) return String.valueOf((long) rounded);
        // toPlainString avoids scientific notation, which the numeric box patterns would not
        // accept.
        return BigDecimal.valueOf(rounded).stripTrailingZeros().toPlainString();
    }
}

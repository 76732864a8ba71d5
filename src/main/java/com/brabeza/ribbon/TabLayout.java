/*
 * Works on a RibbonModel whose tab components are BaseRibbon groups, each with an optional title
 * button. Size queries add up the group widths and take the tallest height; the minimum size uses
 * title buttons where a group has one. layoutContainer first decides which groups to collapse,
 * then places each group or its title button in turn. It adds title buttons to the container when
 * first needed and parks whichever of the pair is unused at zero size.
 */
package com.brabeza.ribbon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the groups of a ribbon tab out from left to right in tab order. When the tab is
 * narrower than all its groups, groups are collapsed into their title buttons, the last
 * group first; a collapsed group opens as a popup from its title button.
 */
public class TabLayout implements LayoutManager {

    /**
     * Components are read from the tab model rather than registered here, so the add and remove
     * hooks do nothing.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    private Dimension layoutSize(Container parent, boolean collapsed) {
        RibbonModel tab = (RibbonModel) parent;
        Insets in = parent.getInsets();
        int w = 0;
        int h = 0;
        for (int i = 0; i < tab.getTabCount(); i++) {
            BaseRibbon group = (BaseRibbon) tab.getTabComponent(i);
            Dimension d = group.getPreferredSize();
            // The minimum size treats every group that has a title button as collapsed; groups
            // without one count at full width.
            w += (collapsed && group.titleButton != null) ? group.titleButton.getPreferredSize().width : d.width;
            // Height uses each group's preferred height, even when the group is counted collapsed.
            h = Math.max(h, d.height);
        }
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        RibbonModel tab = (RibbonModel) parent;
        Insets in = parent.getInsets();
        int available = parent.getWidth() - in.left - in.right;
        int height = parent.getHeight() - in.top - in.bottom;
        int count = tab.getTabCount();
        boolean[] collapsed = new boolean[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += tab.getTabComponent(i).getPreferredSize().width;
        }
        // Walks from the last group back, collapsing groups until the sum fits. For example, with
        // 500 available and three groups 200 wide with 50-wide titles, the total is 600;
        // collapsing the third saves 150 and gives 450, so the first two stay open. Groups without
        // a title button are passed over, so the total can stay above what is available.
        for (int i = count - 1; i >= 0 && total > available; i--) {
            BaseRibbon group = (BaseRibbon) tab.getTabComponent(i);
            if (group.titleButton != null) {
                total -= group.getPreferredSize().width - group.titleButton.getPreferredSize().width;
                collapsed[i] = true;
            }
        }
        int x = in.left;
        for (int i = 0; i < count; i++) {
            BaseRibbon group = (BaseRibbon) tab.getTabComponent(i);
            RibbonMenuButton title = group.titleButton;
            // A title button is added the first time it is needed and then stays in the container.
            if (title != null && title.getParent() != parent) {
                parent.add(title);
            }
            Component shown = collapsed[i] ? title : group;
            Component hidden = collapsed[i] ? group : title;
            // The unused component is shrunk to zero rather than removed, so it keeps its parent.
            if (hidden != null && hidden.getParent() == parent) {
                hidden.setBounds(0, 0, 0, 0);
            }
            int w = shown.getPreferredSize().width;
            // A component with another parent, such as a group shown in a popup, is not moved, but
            // its width still counts, so the groups after it keep their places.
            if (shown.getParent() == parent) {
                // Every shown component gets the full inner height of the tab.
                shown.setBounds(x, in.top, w, height);
            }
            x += w;
        }
    }
}

/*
 * Builds a two-column Swing panel for a relation's fetch type (left) and cascade types (right).
 * The constructor creates both titled sections. initFetchTypes fills the left one with exclusive
 * radio buttons, and initCascadeTypes fills the right one with a scrollable list of checkboxes.
 * getFetchType and getCascadeTypes read the current choices from the arrays that the init methods
 * fill, so both init methods must be called before the getters.
 */
package com.intellij.jpa;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

public class FetchAndCascadeTypeComponent {
  private final JPanel myRoot = new JPanel();
  private final JPanel myCascadeTypePanel;
  private final JPanel myFetchTypePanel;

  public FetchAndCascadeTypeComponent() {
    // Two growing columns with a fixed 4dlu gap column between them, in a single row; the sections
    // go in columns 1 and 3.
    myRoot.setLayout(new FormLayout("fill:d:grow,left:4dlu:noGrow,fill:d:grow", "fill:d:grow"));
    myFetchTypePanel = new JPanel();
    myFetchTypePanel.setLayout(new BorderLayout(0, 0));
    // The client property names the border style, which matches the border set below.
    myFetchTypePanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithIndent");
    CellConstraints cc = new CellConstraints();
    myRoot.add(myFetchTypePanel, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));
    // The section title is read from the JpaBundle message key.
    myFetchTypePanel.setBorder(IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                                        getMessageFromBundle("messages/JpaBundle", "dialog.relation.fetchtype.title"),
                                                                                        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
                                                                                        null));
    myCascadeTypePanel = new JPanel();
    myCascadeTypePanel.setLayout(new BorderLayout(0, 0));
    myCascadeTypePanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithIndent");
    myRoot.add(myCascadeTypePanel, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.FILL));
    myCascadeTypePanel.setBorder(IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                                          getMessageFromBundle("messages/JpaBundle", "dialog.relation.cascade.type.title"),
                                                                                          TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
                                                                                          null));
  }

  /**
   * Shared by all instances, so the reflective lookup runs at most once after it succeeds. If it
   * fails, the field stays null and later calls try again.
   */
  private static Method cachedGetBundleMethod = null;

  /**
   * Tries DynamicBundle.getBundle(path, class) by reflection through this class's loader. Any
   * failure, such as a missing class or method or an invoke error, falls back to plain
   * ResourceBundle.getBundle. getString throws MissingResourceException when the key is absent.
   */
  private String getMessageFromBundle(@NlsSafe String pathToBundle, @PropertyKey(resourceBundle = "messages/JpaBundle") String key) {
    ResourceBundle bundle;
    try {
      Class<?> thisClass = this.getClass();
      if (cachedGetBundleMethod == null) {
        ClassLoader classLoader = thisClass.getClassLoader();
        Class<?> dynamicBundleClass = classLoader.loadClass("com.intellij.DynamicBundle");
        cachedGetBundleMethod = dynamicBundleClass.getMethod("getBundle", String.class, Class.class);
      }
      bundle = (ResourceBundle)cachedGetBundleMethod.invoke(null, pathToBundle, thisClass);
    }
    catch (Exception ex) {
      bundle = ResourceBundle.getBundle(pathToBundle);
    }
    return bundle.getString(key);
  }

  private JCheckBox[] myCascadeCheckBoxes;
  private JRadioButton[] myFetchRadioButtons;

  /**
   * Returns the same root panel as getComponent.
   */
  public JComponent $$$getRootComponent$$$() {
    return myRoot;
  }

  /**
   * Adds one checkbox per cascade type, in the set's iteration order, and checks it when
   * presentedTypes contains that name. Each call replaces myCascadeCheckBoxes.
   */
  public void initCascadeTypes(final Set<String> cascadeTypes, final Collection<String> presentedTypes) {
    final JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

    final JScrollPane pane = ScrollPaneFactory.createScrollPane(buttonPanel);
    pane.setBorder(BorderFactory.createEtchedBorder());

    // The background is borrowed from a fresh JBList, so the checkbox area looks like a list.
    final Color color = new JBList().getBackground();
    buttonPanel.setBackground(color);

    // The array is sized to the set and filled by index i, so each slot holds one checkbox.
    myCascadeCheckBoxes = new JCheckBox[cascadeTypes.size()];
    int i = 0;
    for (@NlsSafe String s : cascadeTypes) {
      JCheckBox checkBox = new JCheckBox(s, presentedTypes.contains(s));
      myCascadeCheckBoxes[i++] = checkBox;
      buttonPanel.add(checkBox);
      checkBox.setBackground(color);
    }

    // Horizontal scrolling is turned off, so the width must fit the content.
    pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // Width is the content width plus one scrollbar width, so a vertical scrollbar does not cover
    // the labels. Height is four checkbox heights; with 20-pixel checkboxes the pane is 80 pixels
    // tall and shows about four entries.
    pane.setPreferredSize(new Dimension(
      ((int)pane.getPreferredSize().getWidth()) + ((int)new JScrollBar().getPreferredSize().getWidth()),
      4 * (int)new JCheckBox().getPreferredSize().getHeight()));
    myCascadeTypePanel.add(pane, BorderLayout.CENTER);
  }

  /**
   * Replaces the section's BorderLayout with a vertical BoxLayout and adds one radio button per
   * fetch type. The shared ButtonGroup keeps at most one selected. A button starts selected only
   * when its text equals presentedType, so a null or unmatched value leaves none selected.
   */
  public void initFetchTypes(final Set<String> fetchTypes, final String presentedType) {
    myFetchTypePanel.setLayout(new BoxLayout(myFetchTypePanel, BoxLayout.Y_AXIS));
    final ButtonGroup group = new ButtonGroup();

    myFetchRadioButtons = new JRadioButton[fetchTypes.size()];

    int i = 0;
    for (@NlsSafe String eachText : fetchTypes) {
      JRadioButton radioButton = new JRadioButton(eachText, eachText.equals(presentedType));
      group.add(radioButton);
      myFetchRadioButtons[i++] = radioButton;
      myFetchTypePanel.add(radioButton);
    }
  }

  public JComponent getComponent() {
    return myRoot;
  }

  /**
   * Returns the text of the selected radio button, or null when none is selected.
   */
  @Nullable
  public String getFetchType() {
    for (JRadioButton fetchRadioButton : myFetchRadioButtons) {
      if (fetchRadioButton.isSelected()) return fetchRadioButton.getText();
    }
    return null;
  }

  /**
   * Collects the labels of checked boxes into a new set; the set is empty when none are checked.
   */
  public Set<String> getCascadeTypes() {
    Set<String> result = new HashSet<>();
    for (JCheckBox checkBox : myCascadeCheckBoxes) {
      if (checkBox.isSelected()) result.add(checkBox.getText());
    }
    return result;
  }
}

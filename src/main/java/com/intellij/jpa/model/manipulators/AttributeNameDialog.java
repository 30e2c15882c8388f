/*
 * Collects the attribute's details in a modal Swing option pane and validates them before it
 * closes. Callers call show, then read isOK and the getters. Each OK press parses the type text
 * into a PSI type in the object's project, then asks the given validator for a problem message.
 * Any message is shown and the pane reopens; Cancel ends without success. The relationship type
 * decides the layout: relationships get the target attribute and inverse side, other attributes
 * get generated value.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiType;

import java.awt.GridLayout;
import java.util.function.Function;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;

/** Asks for a new attribute: its name and type, field or property access, and for a relationship its inverse attribute. */
public class AttributeNameDialog {
  private final PersistentObject myObject;
  private final RelationshipType myRelationshipType;
  /**
   * Returns an error message for a type, or null when the type is acceptable.
   */
  private final Function<PsiType, String> myTypeProblemValidator;
  private final @Nls String myMessage;
  private final JTextField myName = new JTextField(20);
  private final JTextField myType = new JTextField(30);
  private final JTextField myTargetAttribute = new JTextField(20);
  private final JCheckBox myFieldAccess = new JCheckBox("Field access", true);
  private final JCheckBox myInverse = new JCheckBox("Inverse side");
  private final JCheckBox myGenerated = new JCheckBox("Generated value");
  /**
   * Set on each OK press that parses, including ones that are then rejected, so read it only once
   * isOK is true.
   */
  private PsiType myAttributeType;
  private boolean myOK;

  /**
   * The prompt pre-fills the name field.
   */
  public AttributeNameDialog(PersistentObject object, PersistentAttributeType attributeType, RelationshipType relationshipType,
                             Function<PsiType, String> typeProblemValidator, @Nls String message, String prompt) {
    myObject = object;
    myRelationshipType = relationshipType;
    myTypeProblemValidator = typeProblemValidator;
    myMessage = message;
    myName.setText(prompt);
  }

  public void show() {
    // GridLayout(0, 2) gives any number of rows of two cells, so each label sits beside its field
    // and the checkboxes fill single cells.
    JPanel panel = new JPanel(new GridLayout(0, 2));
    panel.add(new JLabel("Name:"));
    panel.add(myName);
    panel.add(new JLabel("Type:"));
    panel.add(myType);
    if (myRelationshipType != null) {
      panel.add(new JLabel("Target attribute:"));
      panel.add(myTargetAttribute);
      panel.add(myInverse);
    }
    else {
      panel.add(myGenerated);
    }
    panel.add(myFieldAccess);
    // The same panel is shown again after each rejected OK, keeping what the user typed. Any
    // answer other than OK, such as Cancel or closing the window, leaves myOK false.
    while (JOptionPane.showConfirmDialog(null, panel, myMessage, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
      String problem;
      try {
        // createTypeFromText throws a RuntimeException on text it cannot parse, which the catch
        // below turns into a message.
        myAttributeType = JavaPsiFacade.getElementFactory(myObject.getPsiManager().getProject()).createTypeFromText(myType.getText().trim(), null);
        // The name is checked first. An empty name is reported even when the type would also fail,
        // and the validator runs only for a non-empty name.
        problem = myName.getText().trim().isEmpty() ? "Enter a name" : myTypeProblemValidator.apply(myAttributeType);
      }
      catch (RuntimeException e) {
        // The message shows the type text as typed, untrimmed.
        problem = "Invalid type: " + myType.getText();
      }
      if (problem == null) {
        myOK = true;
        return;
      }
      JOptionPane.showMessageDialog(null, problem, myMessage, JOptionPane.ERROR_MESSAGE);
    }
  }

  public boolean isOK() {
    return myOK;
  }

  /**
   * The getters read the widgets live, so they give the dialog's last state even after Cancel.
   */
  public String getAttributeName() {
    return myName.getText().trim();
  }

  public PsiType getAttributeType() {
    return myAttributeType;
  }

  public boolean isFieldAccess() {
    return myFieldAccess.isSelected();
  }

  public String getTargetAttributeName() {
    return myTargetAttribute.getText().trim();
  }

  public boolean isInverse() {
    return myInverse.isSelected();
  }

  public boolean isGenerated() {
    return myGenerated.isSelected();
  }
}

// Stand-in for the YAML plug-in's parser and PSI: org.jetbrains.yaml.psi.YAMLFile
package org.jetbrains.yaml.psi.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.PsiFileBase;
import org.jetbrains.yaml.YAMLLanguage;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLMapping;
import org.jetbrains.yaml.psi.YAMLScalar;
import org.jetbrains.yaml.psi.YAMLScalarText;
import org.jetbrains.yaml.psi.YAMLSequence;
import org.jetbrains.yaml.psi.YAMLValue;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.Mark;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * YAML composed into nodes by SnakeYAML; each node becomes a PSI element over the range its marks give. A file with a
 * syntax error keeps the documents read before it.
 */
public final class YAMLFileImpl extends PsiFileBase implements YAMLFile {
  private final List<YAMLDocument> myDocuments = new ArrayList<>();
  private String myText;

  public YAMLFileImpl(Project project, VirtualFile file, FileType fileType) {
    super(project, file, fileType, YAMLLanguage.INSTANCE);
  }

  @Override
  public List<YAMLDocument> getDocuments() {
    ensureParsed();
    return List.copyOf(myDocuments);
  }

  @Override
  protected void parse(String text) {
    myText = text;
    myDocuments.clear();
    try {
      // Only composed nodes become elements in this stub, so comments, whitespace and document
      // markers get no PSI, unlike in the YAML plug-in's tree.
      for (Node node : new Yaml().composeAll(new StringReader(text))) {
        Document document = addChild(new Document());
        document.setRange(offset(node.getStartMark()), offset(node.getEndMark()));
        document.myValue = value(document, node);
        myDocuments.add(document);
      }
    }
    catch (YAMLException e) {
      // the documents before the error stay
    }
  }

  private int offset(Mark mark) {
    return myText.offsetByCodePoints(0, Math.min(mark.getIndex(), myText.codePointCount(0, myText.length())));
  }

  /**
   * SnakeYAML composes an alias into the anchored node itself, so in this stub an alias gets a
   * copy of that node's elements with the anchor's ranges, whereas the YAML plug-in gives an alias
   * element at the alias.
   */
  private YAMLValue value(PsiElementBase parent, Node node) {
    PsiElementBase element;
    if (node instanceof MappingNode mapping) {
      Mapping result = parent.addChild(new Mapping());
      for (NodeTuple tuple : mapping.getValue()) {
        KeyValue keyValue = result.addChild(new KeyValue());
        keyValue.setRange(offset(tuple.getKeyNode().getStartMark()), offset(tuple.getValueNode().getEndMark()));
        keyValue.myKey = tuple.getKeyNode() instanceof ScalarNode key ? key.getValue() : text(tuple.getKeyNode());
        keyValue.myValue = value(keyValue, tuple.getValueNode());
      }
      element = result;
    }
    else if (node instanceof SequenceNode sequence) {
      Sequence result = parent.addChild(new Sequence());
      for (Node item : sequence.getValue()) value(result, item);
      element = result;
    }
    else {
      ScalarNode scalar = (ScalarNode)node;
      if (scalar.getValue().isEmpty() && scalar.getStartMark().getIndex() == scalar.getEndMark().getIndex()) return null;
      DumperOptions.ScalarStyle style = scalar.getScalarStyle();
      element = parent.addChild(style == DumperOptions.ScalarStyle.LITERAL || style == DumperOptions.ScalarStyle.FOLDED
                                ? new ScalarText(scalar.getValue()) : new Scalar(scalar.getValue()));
    }
    element.setRange(offset(node.getStartMark()), offset(node.getEndMark()));
    return (YAMLValue)element;
  }

  private String text(Node node) {
    return myText.substring(offset(node.getStartMark()), offset(node.getEndMark()));
  }

  static final class Document extends PsiElementBase implements YAMLDocument {
    private YAMLValue myValue;

    @Override
    public YAMLValue getTopLevelValue() {
      return myValue;
    }
  }

  static final class Mapping extends PsiElementBase implements YAMLMapping {
    @Override
    public Collection<YAMLKeyValue> getKeyValues() {
      List<YAMLKeyValue> result = new ArrayList<>();
      for (PsiElementBase child : children()) result.add((YAMLKeyValue)child);
      return result;
    }

    @Override
    public YAMLKeyValue getKeyValueByKey(String keyText) {
      for (YAMLKeyValue keyValue : getKeyValues()) {
        if (keyText.equals(keyValue.getKeyText())) return keyValue;
      }
      return null;
    }
  }

  static final class KeyValue extends PsiElementBase implements YAMLKeyValue {
    private String myKey;
    private YAMLValue myValue;

    @Override
    public String getKeyText() {
      return myKey;
    }

    @Override
    public YAMLValue getValue() {
      return myValue;
    }
  }

  static final class Sequence extends PsiElementBase implements YAMLSequence {
  }

  static class Scalar extends PsiElementBase implements YAMLScalar {
    private final String myValue;

    Scalar(String value) {
      myValue = value;
    }

    @Override
    public String getTextValue() {
      return myValue;
    }
  }

  static final class ScalarText extends Scalar implements YAMLScalarText {
    ScalarText(String value) {
      super(value);
    }
  }
}

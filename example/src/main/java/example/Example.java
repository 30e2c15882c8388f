package example;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.javaee.ExternalResourceManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does the host's part for the plug-in: loads its plugin.xml, opens a project (by default the sample in
 * {@code example/project}), runs one command and prints what comes back.
 */
public final class Example {
  private static final String USAGE = """
    usage: Example [--project DIR] COMMAND [ARGS]
    commands:
      validate FILE   validate a persistence.xml or orm.xml against the schema registered for its namespace and version""";

  private Example() {
  }

  public static void main(String[] args) {
    System.exit(run(System.out, args));
  }

  /** Runs one command; returns the exit code: 0 done, 1 the job found problems, 2 the command or its input is wrong. */
  public static int run(PrintStream out, String... args) {
    List<String> rest = new ArrayList<>(Arrays.asList(args));
    Path projectDir = Path.of("example", "project");
    if (rest.size() >= 2 && rest.get(0).equals("--project")) {
      projectDir = Path.of(rest.get(1));
      rest = rest.subList(2, rest.size());
    }
    if (rest.isEmpty()) {
      out.println(USAGE);
      return 2;
    }
    if (!Files.isDirectory(projectDir)) {
      out.println("no project folder: " + projectDir);
      return 2;
    }
    PluginManagerCore.loadPlugin();
    Project project = ProjectImpl.open(projectDir);
    String command = rest.get(0);
    List<String> arguments = rest.subList(1, rest.size());
    return switch (command) {
      case "validate" -> validate(project, out, arguments);
      default -> {
        out.println("unknown command: " + command);
        out.println(USAGE);
        yield 2;
      }
    };
  }

  private static VirtualFile findInput(Project project, PrintStream out, List<String> arguments, String what) {
    if (arguments.isEmpty()) {
      out.println("missing input: give " + what);
      return null;
    }
    Path path = Path.of(project.getBasePath()).resolve(arguments.get(0));
    if (!Files.exists(path)) path = Path.of(arguments.get(0));
    VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(path);
    if (file == null) out.println("no such file: " + arguments.get(0));
    return file;
  }

  /** The host's XML validation: the schema registered for the root tag's namespace and version, errors by line. */
  private static int validate(Project project, PrintStream out, List<String> arguments) {
    VirtualFile file = findInput(project, out, arguments, "the descriptor file to validate");
    if (file == null) return 2;
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    XmlTag root = psiFile instanceof XmlFile xml ? xml.getRootTag() : null;
    if (root == null) {
      out.println("not an XML file: " + file.getPresentableUrl());
      return 2;
    }
    String version = root.getAttributeValue("version");
    URL schema = ExternalResourceManager.getInstance().getResourceLocation(root.getNamespace(), version);
    if (schema == null) {
      out.println("no schema registered for " + root.getNamespace() + (version != null ? " version " + version : ""));
      return 2;
    }
    List<String> errors = new ArrayList<>();
    try {
      Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator();
      validator.setErrorHandler(new ErrorHandler() {
        @Override
        public void warning(SAXParseException e) {
        }

        @Override
        public void error(SAXParseException e) {
          errors.add("line " + e.getLineNumber() + ": " + e.getMessage());
        }

        @Override
        public void fatalError(SAXParseException e) {
          error(e);
        }
      });
      String text = FileDocumentManager.getInstance().getDocument(file).getText();
      validator.validate(new StreamSource(new StringReader(text), file.getUrl()));
    }
    catch (SAXParseException e) {
      // reported to the handler already
    }
    catch (Exception e) {
      errors.add(e.toString());
    }
    out.println(file.getName() + " against " + Path.of(schema.getPath()).getFileName() + ":");
    if (errors.isEmpty()) out.println("valid");
    errors.forEach(out::println);
    return errors.isEmpty() ? 0 : 1;
  }
}

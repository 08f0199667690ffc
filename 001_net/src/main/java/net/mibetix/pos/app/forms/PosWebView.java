/*
 * An internal frame that embeds a JavaFX WebView in Swing through a JFXPanel, with a Swing
 * "Reload" button underneath. Scene, stage, browser and engine are built asynchronously on the
 * JavaFX application thread, so those fields stay null until that queued task runs. The page
 * address comes from the pos.webview.url system property or a built-in default. The reload button
 * hands its work from the Swing event thread back to the JavaFX thread.
 */
package net.mibetix.pos.app.forms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import javax.swing.JButton;

import net.taldatec.gui.control.GInternalFrame;

public class PosWebView extends GInternalFrame {

  private Stage stage;
  private WebView browser;
  private JFXPanel jfxPanel;
  private JButton swingButton;
  private WebEngine webEngine;

  public PosWebView() {
    this.initComponents();
  }

  private void initComponents() {
    this.setPreferredSize(new Dimension(1000, 700));
    // Creating a JFXPanel starts the JavaFX runtime, which must exist before the Platform.runLater
    // call in createScene.
    this.jfxPanel = new JFXPanel();
    this.createScene();

    this.setLayout(new BorderLayout());
    this.add(this.jfxPanel, BorderLayout.CENTER);

    this.swingButton = new JButton();
    this.swingButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The WebEngine may only be used on the JavaFX thread. Both runnables share one queue that
        // runs in order, so the engine is already assigned when this one reads it.
        Platform.runLater(new Runnable() {

          public void run() {
            PosWebView.this.webEngine.reload();
          }
        });
      }
    });

    this.swingButton.setText("Reload");
    this.add(this.swingButton, BorderLayout.SOUTH);

  }

  private void createScene() {
    Platform.runLater(new Runnable() {

      public void run() {

        // A Stage is created and given the scene, but the scene is displayed through the JFXPanel
        // set at the end of this task.
        PosWebView.this.stage = new Stage();
        PosWebView.this.stage.setTitle("");
        PosWebView.this.stage.setResizable(true);

        StackPane root = new StackPane();
        Scene scene = new Scene(root);
        PosWebView.this.stage.setScene(scene);

        // Set up the embedded browser:
        PosWebView.this.browser = new WebView();
        PosWebView.this.webEngine = PosWebView.this.browser.getEngine();

        // The address is read from the "pos.webview.url" system property, with a fixed default
        // when the property is unset.
        PosWebView.this.webEngine.load(System.getProperty("pos.webview.url", "http://203.0.113.10:8180/pos-satellite-service"));

        ObservableList<Node> children = root.getChildren();
        children.add(PosWebView.this.browser);

        PosWebView.this.jfxPanel.setScene(scene);
      }
    });
  }

  public String getFormId() {
    return ("pos");
  }

  public void actionPerformed(ActionEvent e) {
  }

  public void load() {
  }

  public void cleanup() {

  }

}

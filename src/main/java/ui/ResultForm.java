/*
 * Window that shows an XML result text with a status line and saves the text to a file the user
 * picks. A caller builds it, then passes the result buffer and int status to ShowResult, which
 * keeps a copy for saving. The Save button opens a file dialog and writes that copy in
 * windows-1252.
 */
package ui;

import com.is.spaninteg.SpanInteg;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class ResultForm extends JFrame {
  private JTextArea txtXmlResult = new JTextArea();
  private JLabel jLabel1 = new JLabel();
  private JLabel lblStatus = new JLabel();
  private JButton btnSave = new JButton();
  private String m_strXmlResult;

  public ResultForm() {
    try {
      // Exceptions from layout setup are ignored, so a failure leaves a partly built window and
      // shows no message.
      jbInit();
    }
    catch (Exception e) {
    }
  }
  private void jbInit() throws Exception {
    // With a null layout, every component is placed by the fixed bounds below, which is why the
    // frame is not resizable.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(669, 305));
    this.setResizable(false);
    txtXmlResult.setBounds(new Rectangle(10, 35, 645, 205));
    txtXmlResult.setLineWrap(true);

    jLabel1.setText("Status:");
    jLabel1.setBounds(new Rectangle(10, 10, 45, 20));
    lblStatus.setBounds(new Rectangle(55, 10, 110, 20));
    lblStatus.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblStatus.setText("Please Wait...");
    this.getContentPane().add(btnSave, null);
    this.getContentPane().add(lblStatus, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(txtXmlResult, null);
    btnSave.setText("Save");
    btnSave.setBounds(new Rectangle(580, 245, 73, 22));
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSave_actionPerformed(e);
      }
    });
  }
  public void ShowResult(StringBuffer sXmlResult, int nResultStatus) {
    // Copied to a String, so later changes to the caller's buffer do not alter what Save writes.
    m_strXmlResult = sXmlResult.toString();
    txtXmlResult.setText(sXmlResult.toString());
    lblStatus.setText(String.valueOf(nResultStatus));
    // Labels match IntegProcForm's; an unknown code such as 9 shows only 9.
    switch (nResultStatus) {
      case SpanInteg.API_OK:
        lblStatus.setText(nResultStatus + ":OK");
        break;
      case SpanInteg.API_LIBRARY_FAILED:
        lblStatus.setText(nResultStatus + ":API LIBRARY FAILED");
        break;
      case SpanInteg.API_NO_RESPONSE:
        lblStatus.setText(nResultStatus + ":API NO RESPONSE");
        break;
      case SpanInteg.API_PORT_OPEN_FAILED:
        lblStatus.setText(nResultStatus + ":API PORT OPEN FAILED");
        break;
      case SpanInteg.API_FAILED:
        lblStatus.setText(nResultStatus + ":API FAILED");
        break;
      case SpanInteg.API_TRANSACTION_ABORT:
        lblStatus.setText(nResultStatus + ":API TRX ABORTED");
        break;
      case SpanInteg.API_TIMEOUT:
        lblStatus.setText(nResultStatus + ":API TIMEOUT");
        break;
      default:
        lblStatus.setText(String.valueOf(nResultStatus));

    }
  }
  private void btnSave_actionPerformed(ActionEvent e) {
    FileDialog fd = new FileDialog(this, "Choose a file", FileDialog.SAVE);
    fd.setFile("Transaction.xml");
    fd.setVisible(true);
    String filename;
    String filterPath;
    try {
      // If the dialog is cancelled, both values are null and new File throws NullPointerException.
      // The outer catch swallows it, so nothing is written.
      filename = fd.getFile();
      filterPath = fd.getDirectory();
      File logFile = new File(filterPath, filename);
      try {
        // Characters with no windows-1252 mapping are written as ?. If ShowResult never ran, the
        // text is null, so the write fails after the file is created and leaves it empty.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile.getPath()), "windows-1252"))) {
          writer.write(m_strXmlResult);
        }

      }
      catch (IOException f) {
        // Only I/O errors reach the user; any other exception ends in the empty outer catch.
        JOptionPane.showMessageDialog(this, f.getMessage(), "File not saved", JOptionPane.ERROR_MESSAGE);
      }
    }
    catch (Exception excep) {
    }

  }

}

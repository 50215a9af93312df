/*
 * Drives the form through reflection: each test opens a new form on the event thread, then reads
 * its private buttons and text fields by name. It clicks or fills them with invokeAndWait, so each
 * handler has finished before its assertion runs. It then checks the code and text the form writes
 * back, or the XML in its result window. Tests whose click opens a modal dialog click with
 * invokeLater instead and poll the open windows. The last test runs IntegProcForm in a child JVM
 * and checks its exit codes.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Clicks SpanIntegForm as SpanIntegTest opens it, against the stand-in terminal that the build
 * puts beside the classes (settings in the pom's Surefire configuration).
 */
class SpanIntegFormTest {
  /**
   * Recreated before and disposed after each test, so no widget state carries over between tests;
   * data kept by the terminal can carry over, and the claim tests delete claims before counting.
   */
  private SpanIntegForm form;

  @BeforeEach
  void open() throws Exception {
    // invokeAndWait returns only after the form is built and visible, so no test touches a
    // half-built form.
    SwingUtilities.invokeAndWait(() -> {
      form = new SpanIntegForm();
      form.setVisible(true);
    });
  }

  @AfterEach
  void close() throws Exception {
    // The result window is a separate window reached through the form's resultForm member, so it
    // is disposed explicitly along with the form.
    SwingUtilities.invokeAndWait(() -> {
      ((ResultForm) field(form, "resultForm")).dispose();
      form.dispose();
    });
  }

  /**
   * getDeclaredField looks only at the owner's own class, not its superclasses; a missing name
   * becomes IllegalStateException, which fails the test.
   */
  private static Object field(Object owner, String name) {
    try {
      Field f = owner.getClass().getDeclaredField(name);
      // Lifts the private access check so the test can read the form's widgets.
      f.setAccessible(true);
      return f.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Blocks until the runnable has run on the event thread; an exception inside it comes back
   * wrapped in InvocationTargetException and fails the test.
   */
  private void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * doClick runs the button's action listeners at once, so when click returns the handler has
   * already written its result fields.
   */
  private void click(String button) throws Exception {
    onEdt(() -> ((AbstractButton) field(form, button)).doClick());
  }

  private void type(String textField, String text) throws Exception {
    onEdt(() -> ((JTextComponent) field(form, textField)).setText(text));
  }

  /**
   * Selecting an item fires the combo's listeners, which enable the fields that
   * commandBoxEnablesItsFields checks.
   */
  private void choose(String command) throws Exception {
    onEdt(() -> ((JComboBox<?>) field(form, "cboCommand")).setSelectedItem(command));
  }

  /**
   * Reads without switching threads; it is only called after an invokeAndWait, so the handler's
   * setText has already happened.
   */
  private String text(String textField) {
    return ((JTextComponent) field(form, textField)).getText();
  }

  /**
   * Goes two levels deep: the form's resultForm member, then that window's txtXmlResult text area.
   */
  private String resultXml() {
    return ((JTextComponent) field(field(form, "resultForm"), "txtXmlResult")).getText();
  }

  /** Runs a command through Perform ECR with the given amount and track 2. */
  private void performEcr(String command, String amount, String track2) throws Exception {
    // The command is chosen before the amount and track 2 are typed, so its listeners have set
    // which fields are enabled by then.
    choose(command);
    type("textAmount", amount);
    type("textTrack2", track2);
    click("btnPerformEcr");
  }

  @Test
  void checkExistance() throws Exception {
    click("btnCheckExistance");
    assertEquals("0:OK", text("textResult"));
  }

  @Test
  void wrongAndEmptyTargetsShowTheirTexts() throws Exception {
    // Port 9 gets no answer (code 2), while an empty port cannot be opened at all (code 3).
    type("textPortNumber", "9");
    click("btnCheckExistance");
    assertEquals("2:API NO RESPONSE", text("textResult"));
    type("textPortNumber", "");
    click("btnTerminalID");
    assertEquals("3:API PORT OPEN FAILED", text("textResult"));
  }

  @Test
  void getParams() throws Exception {
    click("btnTerminalID");
    assertEquals("0:OK", text("textResult"));
    assertEquals("87654321", text("textTerminalID"));
    assertEquals("876543210000001", text("textRetailerID"));
  }

  @Test
  void triggerTransactionThenGetTrxResult() throws Exception {
    // The 16-digit PAN 4000001234567899 comes back masked as its first six and last four digits,
    // with six stars in between.
    type("textTrack2", "4000001234567899=2512");
    type("textAmount", "2500");
    click("btnTriggerTrans");
    assertEquals("0:OK", text("textResult"));
    click("btnGetTrxResult");
    assertEquals("0:OK", text("textResult"));
    assertEquals("400000******7899", text("textCardNumber"));
    assertEquals("VISA", text("textCardSchemes"));
    assertEquals("A0000000031010", text("textAID"));
    assertEquals("00", text("textStatusCode"));
    // RRN and STAN change with each transaction, so only their lengths are checked, 12 and 6
    // digits; the value is passed as the message so a failure shows it.
    assertTrue(text("textRRN").matches("\\d{12}"), text("textRRN"));
    assertTrue(text("textSTAN").matches("\\d{6}"), text("textSTAN"));
  }

  @Test
  void performEcrReadsTheRestingCard() throws Exception {
    performEcr("SALE", "1234", "  ");
    assertEquals("0:OK", text("textResult"));
    assertEquals("512345******0008", text("textCardNumber"));
    assertEquals("MASTERCARD", text("textCardSchemes"));
    assertEquals("000", text("textHostErrorCode"));
  }

  @Test
  void performEcrBuildsTheAmountForCashbackRefundAndAdvice() throws Exception {
    // The cashback of 500 plus the amount of 1000 gives the 1500 expected in the XML.
    type("textCashbackAmount", "500");
    performEcr("CASHBACK", "1000", "  ");
    click("btnGetMadaTrxResult");
    assertTrue(resultXml().contains("<Amount>1500</Amount>"), resultXml());
    performEcr("REFUND", "1000", "  ");
    assertEquals("0:OK", text("textResult"));
    click("btnGetMadaTrxResult");
    assertTrue(resultXml().contains("<Command>REFUND</Command>\n"), resultXml());
    assertTrue(resultXml().contains("<Amount>1000</Amount>"), resultXml());
    // The approval code typed for ADVICE is expected back in the auth code field.
    type("textApprovalCode", "654321");
    performEcr("ADVICE", "1000", "  ");
    assertEquals("654321", text("textAuthCode"));
  }

  @Test
  void performEcrReconOpensTheReport() throws Exception {
    // The first RECON settles totals left by earlier tests, so the second reports only the SALE of
    // 2000 less the REFUND of 500, a net of 1500.
    performEcr("RECON", "", "");
    performEcr("SALE", "2000", "");
    performEcr("REFUND", "500", "");
    performEcr("RECON", "", "");
    assertEquals("0:OK", text("textResult"));
    assertTrue(((ResultForm) field(form, "resultForm")).isVisible());
    assertTrue(resultXml().contains("NET TOTAL 1500"), resultXml());
    // (?s) lets .* span line breaks, because the report runs over several lines.
    assertTrue(resultXml().matches("(?s).*SALE +count 1 amount 2000.*"), resultXml());
  }

  @Test
  void performMadaEcr() throws Exception {
    type("textAmount", "4321");
    type("textAdditionalData", "order 77");
    click("btnPerformMadaEcrTrx");
    assertEquals("0:OK", text("textResult"));
    assertTrue(resultXml().contains("<Command>SALE</Command>"), resultXml());
    assertTrue(resultXml().contains("<Amount>4321</Amount>"), resultXml());
    assertTrue(resultXml().contains("<AdditionalData>order 77</AdditionalData>"), resultXml());
    assertEquals("0:OK", ((JLabel) field(field(form, "resultForm"), "lblStatus")).getText());
  }

  @Test
  void reversal() throws Exception {
    // A reversal is expected to keep the RRN of the sale it undoes but get a new STAN, both read
    // back through Get Trx Result.
    performEcr("SALE", "3000", "");
    String rrn = text("textRRN");
    String stan = text("textSTAN");
    click("btnReversal");
    assertEquals("0:OK", text("textResult"));
    click("btnGetTrxResult");
    assertEquals(rrn, text("textRRN"));
    assertNotEquals(stan, text("textSTAN"));
  }

  @Test
  void getMadaTrxResult() throws Exception {
    type("textAmount", "777");
    click("btnTriggerTrans");
    click("btnGetMadaTrxResult");
    assertEquals("0:OK", text("textResult"));
    assertTrue(resultXml().contains("<Amount>777</Amount>"), resultXml());
  }

  @Test
  void getMadaRecon() throws Exception {
    click("btnTriggerRecon");
    click("btnGetMadaReconResult");
    assertEquals("0:OK", text("textResult"));
    assertTrue(resultXml().contains("<Command>RECON</Command>"), resultXml());
    assertTrue(resultXml().contains("NET TOTAL"), resultXml());
  }

  @Test
  void triggerGetAndDelRecon() throws Exception {
    // After the stored recon is deleted, fetching it again fails with code 4.
    click("btnTriggerRecon");
    assertEquals("0:OK", text("textResult"));
    click("btnGetRecon");
    assertEquals("0:OK", text("textResult"));
    click("btnDelRecon");
    assertEquals("0:OK", text("textResult"));
    click("btnGetRecon");
    assertEquals("4:API FAILED", text("textResult"));
  }

  @Test
  void menuOffAndOnShowInTerminalAppSettings() throws Exception {
    click("btnMenuOff");
    assertEquals("0:OK", text("textResult"));
    click("btnTerminalAppSettings");
    assertTrue(resultXml().contains("<Menu>OFF</Menu>"), resultXml());
    click("btnMenuOn");
    click("btnTerminalAppSettings");
    assertTrue(resultXml().contains("<Menu>ON</Menu>"), resultXml());
  }

  @Test
  void terminalAppSettings() throws Exception {
    click("btnTerminalAppSettings");
    assertEquals("0:OK", text("textResult"));
    assertTrue(resultXml().contains("<TerminalID>87654321</TerminalID>"), resultXml());
    assertTrue(resultXml().contains("<RetailerID>876543210000001</RetailerID>"), resultXml());
  }

  @Test
  void getLibraryVersion() throws Exception {
    // invokeLater, not invokeAndWait: the click opens a modal message dialog that would keep this
    // thread blocked until it closed, so the test polls for the dialog instead.
    SwingUtilities.invokeLater(() -> ((AbstractButton) field(form, "btnVersionNumber")).doClick());
    JDialog dialog = (JDialog) waitForWindow(JDialog.class);
    // The option pane is the dialog's first content component, and its message holds the version
    // text.
    JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
    assertEquals("Version#6.000", pane.getMessage());
    onEdt(dialog::dispose);
  }

  @Test
  void commandBoxEnablesItsFields() throws Exception {
    String[] fields = {"textCashbackAmount", "textRefundRRN", "textRefundCardNumber", "textApprovalCode"};
    // Each pattern has one digit per entry of fields, in the same order; REFUND's 0110 means
    // cashback off, refund RRN and refund card number on, approval code off.
    String[][] cases = {{"CASHBACK", "1000"}, {"REFUND", "0110"}, {"ADVICE", "0001"}, {"SALE", "0000"}};
    for (String[] c : cases) {
      choose(c[0]);
      for (int i = 0; i < fields.length; i++)
        assertEquals(c[1].charAt(i) == '1', ((JTextComponent) field(form, fields[i])).isEnabled(), c[0] + " " + fields[i]);
    }
  }

  @Test
  void resultFormSaveWritesTheFile(@TempDir Path dir) throws Exception {
    click("btnTerminalAppSettings");
    String xml = resultXml();
    ResultForm resultForm = (ResultForm) field(form, "resultForm");
    // The save button opens a modal FileDialog, so it is clicked later on the event thread while
    // this thread waits for the dialog.
    SwingUtilities.invokeLater(() -> ((AbstractButton) field(resultForm, "btnSave")).doClick());
    FileDialog fd = (FileDialog) waitForWindow(FileDialog.class);
    assertEquals("Transaction.xml", fd.getFile());
    // Setting the directory and then hiding the dialog returns from its modal show with that
    // folder and the preset file name.
    fd.setDirectory(dir.toString() + File.separator);
    fd.setVisible(false);
    Path saved = dir.resolve("Transaction.xml");
    // Polls up to 100 times, 100 ms apart, for the file; the empty event-thread task after it
    // waits until the save handler has finished writing.
    for (int i = 0; i < 100 && !Files.exists(saved); i++) Thread.sleep(100);
    onEdt(() -> { });
    // ISO-8859-1 maps every byte to one character, so the file is compared byte for byte with the
    // shown XML.
    assertEquals(xml, Files.readString(saved, StandardCharsets.ISO_8859_1));

    SwingUtilities.invokeLater(() -> ((AbstractButton) field(resultForm, "btnSave")).doClick());
    fd = (FileDialog) waitForWindow(FileDialog.class);
    // A directory that does not exist makes the write fail, and the form reports this in a dialog
    // titled File not saved.
    fd.setDirectory(dir.resolve("missing").toString() + File.separator);
    fd.setVisible(false);
    JDialog error = (JDialog) waitForWindow(JDialog.class);
    assertEquals("File not saved", error.getTitle());
    onEdt(error::dispose);
  }

  /**
   * Checks every open window up to 100 times, 100 ms apart (about ten seconds), returns the first
   * showing one of the type, and otherwise fails the test.
   */
  private static Window waitForWindow(Class<? extends Window> type) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()) return w;
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }

  @Test
  void getChnShowsTheRestingCardsHolder() throws Exception {
    // The resting card is expected to carry the holder name, while the typed track 2 has none, so
    // the field comes back empty.
    performEcr("SALE", "1000", "  ");
    click("btnGetCHN");
    assertEquals("0:OK", text("textResult"));
    assertEquals("JANE TESTER", text("textCHN"));
    performEcr("SALE", "1000", "4000001234567899=2512");
    click("btnGetCHN");
    assertEquals("", text("textCHN"));
  }

  @Test
  void getClaimCount() throws Exception {
    // Claims kept by the terminal are deleted first, so the count is exactly the two sales.
    click("btnDeleteClaims");
    performEcr("SALE", "1000", "");
    performEcr("SALE", "2000", "");
    click("btnGetClaimCount");
    assertEquals("0:OK", text("textResult"));
    assertEquals("2", text("textClaimCount"));
  }

  @Test
  void getClaimDetailsByNum() throws Exception {
    click("btnDeleteClaims");
    performEcr("SALE", "1000", "");
    performEcr("SALE", "2000", "4000001234567899=2512");
    String rrn = text("textRRN");
    String stan = text("textSTAN");
    // Claim 2 is the middle sale, the one made with the typed card, so its masked number, RRN and
    // STAN match the values saved after it.
    performEcr("SALE", "3000", "");
    type("textClaimNumber", "2");
    click("btnGetClaimCopyByNumber");
    assertEquals("0:OK", text("textResult"));
    assertEquals("400000******7899", text("textCardNumber"));
    assertEquals(rrn, text("textRRN"));
    assertEquals(stan, text("textSTAN"));
  }

  @Test
  void getClaimDetailsOfAMissingClaimFails() throws Exception {
    click("btnDeleteClaims");
    // Only one claim exists, so asking for claim 2 fails and leaves the card number empty.
    performEcr("SALE", "1000", "");
    type("textClaimNumber", "2");
    click("btnGetClaimCopyByNumber");
    assertEquals("4:API FAILED", text("textResult"));
    assertEquals("", text("textCardNumber"));
  }

  @Test
  void deleteClaims() throws Exception {
    performEcr("SALE", "1000", "");
    click("btnDeleteClaims");
    assertEquals("0:OK", text("textResult"));
    click("btnGetClaimCount");
    assertEquals("0", text("textClaimCount"));
  }

  @Test
  void integProcFormChecksTheTerminalAndExits() throws Exception {
    // Starts a JVM from the same Java home with the compiled classes on its classpath; each case
    // pairs the first argument with its expected exit code: 1 gives 0 and 2 gives 2.
    String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    String[][] cases = {{"1", "0"}, {"2", "2"}};
    for (String[] c : cases) {
      // Stderr is merged into stdout, so one read collects all output for the messages and the
      // Error check.
      Process p = new ProcessBuilder(java, "-cp", Path.of("target", "classes").toAbsolutePath().toString(),
          "ui.IntegProcForm", c[0], "1000").redirectErrorStream(true).start();
      // waitFor returns false if the process is still running after 60 seconds, which fails the
      // test rather than hanging it.
      assertTrue(p.waitFor(60, TimeUnit.SECONDS), "IntegProcForm did not exit");
      String output = new String(p.getInputStream().readAllBytes());
      assertEquals(Integer.parseInt(c[1]), p.exitValue(), output);
      assertFalse(output.contains("Error"), output);
    }
  }
}

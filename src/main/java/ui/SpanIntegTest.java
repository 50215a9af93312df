/*
 * Starts the program by creating a SpanIntegForm and showing it.
 */
package ui;

public class SpanIntegTest {
  public SpanIntegTest() {
  }
  /**
   * main
   *
   * @param argv String[]
   */
  public static void main(String[] argv) {
    SpanIntegForm spanIntegForm = new SpanIntegForm();
    spanIntegForm.setVisible(true);
  }
}

/*
 * Translated message texts, injected through @Translation into the preferences addon and the
 * random LPR command.
 */
package brilato.lpr.l10n;

public class Messages
{
    public String command_can_executed_result;
    public String command_executed;
    public String preferences_x_flush_fail;
}

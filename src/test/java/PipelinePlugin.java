import java.util.Vector;

/** Plugin for com.lh.spooler.JobPipelineTest: answers state 5, a message and a variable made from its parameter. */
public class PipelinePlugin {

  public Vector pluginStart(Vector vars) {
    String parameter = "";
    for (int i = 0; i < vars.size(); i++)
      if (((Object[]) vars.get(i))[0].equals("PluginParameter"))
        parameter = (String) ((Object[]) vars.get(i))[1];
    Vector result = new Vector();
    result.add(new Object[] {"ReturnState", "5"});
    result.add(new Object[] {"ReturnMessage", "plugin done"});
    result.add(new Object[] {"Plugged", "parameter " + parameter});
    return result;
  }
}

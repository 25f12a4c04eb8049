/*
 * Pairs two public strings, name and num, both set by the constructor.
 */
package talriria.kayn;

public class items {
    public String name;
    public String num;
    public items(String name,String num){
        this.name=name;
        this.num=num;
    }
}

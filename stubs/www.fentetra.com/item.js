// Stand-in page script: clicking a colour swatch shows its name, sizes and images.
document.querySelectorAll('.color-picker>div').forEach((d,i)=>d.onclick=()=>{
t.textContent=d.title;
s.innerHTML=d.dataset.s.replace(/(\w+):?(\w*)/g,'<div data-ta=size-picker class="$2"><div>$1</div></div>');
g.innerHTML=['f','r'].map(v=>`<p class=v><img data-ta=product-image-${v} src=/images/items${location.pathname.slice(3,14)}_${i}${v}.jpg?width=90&height=115></p>`).join('')})
